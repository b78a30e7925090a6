/*
 * Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions 0.2/0.3 by googlesamples, which
 * Maven Central doesn't serve): marks the method EasyPermissions runs again once every permission asked for under
 * its request code is granted.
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
