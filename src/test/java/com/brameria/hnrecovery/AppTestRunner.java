package com.brameria.hnrecovery;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * Runs the app's tests against the replacement server: the server starts before any app class reads the
 * hn.server setting, and its classes stay outside Robolectric's sandbox, so a test sees the same server state
 * that the app talks to. After each test the screens it left behind stop receiving events and answers: the event
 * bus and the app's HTTP client outlive a test, its screens don't.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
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
                            try {
                                test.evaluate();
                            } finally {
                                forgetScreens(bootstrappedTestClass.getClassLoader());
                            }
                        }
                    };
                }
            };
        } catch (InitializationError e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forgetScreens(ClassLoader sandbox) throws Exception {
        Field client = sandbox.loadClass("com.brameria.hnrecovery.util.HttpUtil").getDeclaredField("client");
        client.setAccessible(true);
        Object http = client.get(null);
        http.getClass().getMethod("cancelAllRequests", boolean.class).invoke(http, false);
        Class<?> bus = sandbox.loadClass("org.simple.eventbus.EventBus");
        Field subscribers = bus.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) subscribers.get(bus.getMethod("getDefault").invoke(null));
        synchronized (map) {
            map.clear();
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
