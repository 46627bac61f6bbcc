/*
 * Logs an info-level status, tagged with the given plug-in id, to the platform log of the bundle
 * that has that same id.
 */
package oracle.eclipse.tools.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/*
 * Writes to the Eclipse log of a plug-in.
 */
public class LoggingService
{
    public static void logInfo (String pluginId, String message)
    {
        // The bundle is looked up by the same id that the status carries as its plug-in.
        Platform.getLog(Platform.getBundle(pluginId)).log(new Status(IStatus.INFO, pluginId, message));
    }
}
