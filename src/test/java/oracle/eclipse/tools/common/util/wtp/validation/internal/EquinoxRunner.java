/*
 * Makes JUnit run each test class inside an OSGi framework rather than on the application class
 * loader. The first runner starts a framework found through ServiceLoader and installs every
 * class-path entry as a bundle. It starts all bundles except fragments and remembers the
 * oracle.eclipse.tools.common bundle in a static field, so later test classes reuse the same
 * framework. The test class is then loaded through that bundle, so its imports resolve against the
 * installed bundles.
 */
package oracle.eclipse.tools.common.util.wtp.validation.internal;

import java.io.File;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/*
 * Runs a test class in a real Equinox holding the class path's bundles: the platform, the stand-in,
 * the plug-in and, as its fragment, the tests.
 */
public class EquinoxRunner extends BlockJUnit4ClassRunner
{
    /**
     * Stays null until the first start; every later runner in the JVM gets this same bundle back.
     */
    private static Bundle plugin;

    public EquinoxRunner (Class<?> testClass) throws Exception
    {
        // JUnit must see the bundle's copy of the test class, not the one on the application class
        // path, or the tests would use classes from outside the framework.
        super(start().loadClass(testClass.getName()));
    }

    private static Bundle start () throws Exception
    {
        if (plugin == null)
        {
            // Storage is wiped only on the framework's first init. Boot delegation lets JUnit and
            // Hamcrest come from the parent loader, so assertion errors are classes the outer
            // runner knows.
            Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                    .newFramework(Map.of(
                    "org.osgi.framework.storage", "target/osgi",
                    "org.osgi.framework.storage.clean", "onFirstInit",
                    "org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest",
                    "osgi.parentClassloader", "app",
                    "osgi.instance.area", "target/osgi/workspace"));
            framework.start();
            BundleContext context = framework.getBundleContext();
            for (String path : System.getProperty("java.class.path").split(File.pathSeparator))
            {
                // The framework jar is already running as the system bundle, so it is left out by
                // a substring match on its path.
                if (!path.contains("org.eclipse.osgi"))
                {
                    context.installBundle(new File(path).toURI().toString());
                }
            }
            for (Bundle bundle : context.getBundles())
            {
                // Fragments cannot be started in OSGi; they attach to their host instead.
                if (bundle.getHeaders().get("Fragment-Host") == null)
                {
                    // Honours lazy activation, so such bundles activate only when one of their
                    // classes is first loaded.
                    bundle.start(Bundle.START_ACTIVATION_POLICY);
                }
                if ("oracle.eclipse.tools.common".equals(bundle.getSymbolicName()))
                {
                    plugin = bundle;
                }
            }
        }
        return plugin;
    }
}
