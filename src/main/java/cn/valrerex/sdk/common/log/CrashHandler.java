/*
 * Process-wide singleton that installs itself as the default uncaught-exception handler. On a
 * crash it logs the stack through Logg, asks Logg to start the given upload service, and then
 * passes the crash on to the handler that was installed before it. init must run before any crash
 * so that context and sendService are set.
 */
package cn.valrerex.sdk.common.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃堆栈写进日志并启动日志上传，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;

    private Class<?> sendService;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Class<?> sendService) {
        this.context = context;
        this.sendService = sendService;
        // The check stops a second init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        Logg.e(LogFormat.format("crash", stack.toString()));
        Logg.sendLogFiles(context, sendService);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
