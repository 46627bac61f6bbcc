package oracle.eclipse.tools.common.util.wtp.validation.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/*
 * Runs a test class inside a real Equinox that holds the bundles on the class path, the plug-in
 * from target/classes and, as its fragment, the tests from target/test-classes.
 */
public class EquinoxRunner extends BlockJUnit4ClassRunner
{
    private static Bundle plugin;

    public EquinoxRunner (Class<?> testClass) throws Exception
    {
        super(start().loadClass(testClass.getName()));
    }

    static synchronized Bundle start () throws Exception
    {
        if (plugin == null)
        {
            Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                    "org.osgi.framework.storage", "target/osgi",
                    "org.osgi.framework.storage.clean", "onFirstInit",
                    "org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest",
                    "osgi.parentClassloader", "app",
                    "osgi.instance.area", "target/osgi/workspace"));
            framework.start();
            BundleContext context = framework.getBundleContext();
            List<Bundle> bundles = new ArrayList<Bundle>();
            for (String path : System.getProperty("java.class.path").split(File.pathSeparator))
            {
                if (!path.contains("org.eclipse.osgi") && !path.endsWith("test-classes"))
                {
                    bundles.add(context.installBundle(new File(path).toURI().toString()));
                }
            }
            context.installBundle(new File("target/test-classes").toURI().toString());
            for (Bundle bundle : bundles)
            {
                bundle.start(Bundle.START_ACTIVATION_POLICY);
                if ("oracle.eclipse.tools.common".equals(bundle.getSymbolicName()))
                {
                    plugin = bundle;
                }
            }
        }
        return plugin;
    }
}
