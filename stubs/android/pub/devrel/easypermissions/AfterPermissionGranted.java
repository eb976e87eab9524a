/*
 * Stand-in for EasyPermissions' AfterPermissionGranted annotation: the served EasyPermissions
 * (3.0.0) takes only AndroidX fragments, and this app uses support-library fragments. Marks a
 * method to run again once every permission of the given request code has been granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
