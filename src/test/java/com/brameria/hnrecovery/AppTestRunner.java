/*
 * A Robolectric runner that starts the shared stub server once in its constructor, before any test
 * class runs in the sandbox. It wraps each test method so Host.install runs before it and
 * Host.forget runs after it, even when it fails. Both are invoked by reflection through the
 * sandbox's class loader. The stubserver and Gson packages are left outside the sandbox, so tests
 * and app code share one server and its JsonObject types.
 */
package com.brameria.hnrecovery;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Runs the app's tests against the replacement server: the server starts before any app class reads the
 * hn.server setting, and its classes stay outside Robolectric's sandbox, so a test sees the same server state
 * that the app talks to. Around each test it runs {@link Host}: the device's installed package before, and after it
 * the leftovers that outlive a test.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // This runs before any sandboxed class is loaded, so the server is already up by the
            // time app code reads its address.
            StubServer.startShared();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) {
        try {
            return new HelperTestRunner(bootstrappedTestClass) {
                @Override
                protected Statement methodBlock(FrameworkMethod method) {
                    Statement test = super.methodBlock(method);
                    return new Statement() {
                        @Override
                        public void evaluate() throws Throwable {
                            // Host is loaded through the sandbox's loader so install and forget
                            // work on the same app classes the test uses, not on copies in the
                            // runner's loader.
                            Class<?> host = bootstrappedTestClass.getClassLoader().loadClass(Host.class.getName());
                            host.getDeclaredMethod("install").invoke(null);
                            try {
                                test.evaluate();
                            } finally {
                                // Placed in finally so a failing test still has its leftovers
                                // cleared and the real server answers restored.
                                host.getDeclaredMethod("forget").invoke(null);
                            }
                        }
                    };
                }
            };
        } catch (InitializationError e) {
            // The override cannot throw the checked InitializationError, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Both packages come from the parent loader, so the static shared server is one object for
        // runner and tests. Gson is included because server fields such as seed are Gson
        // JsonObjects.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
