package com.peldaro.android.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravinor.common.MLConstant;
import com.peldaro.android.app.BaseConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.LogServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {

    private LogServer server;

    @Before
    public void setUp() throws Exception {
        server = new LogServer(0);
        System.setProperty("dravinor.log.url", server.getUrl());
        MLConstant.init();
        RemoteLogger.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dravinor.log.url");
    }

    private List<String> awaitLines(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> lines = server.lines(BaseConst.REMOTE_LOGGER_TOKEN);
            if (String.join("\n", lines).contains(text)) {
                return lines;
            }
            Thread.sleep(50);
        }
        return server.lines(BaseConst.REMOTE_LOGGER_TOKEN);
    }

    @Test
    public void linesFromTheProductionLevelOnReachTheLogServer() throws Exception {
        RemoteLogger.v("Splash", "verbose detail");
        RemoteLogger.d("Splash", "App Open");

        String lines = String.join("\n", awaitLines("App Open"));
        assertTrue(lines, lines.contains("DEBUG " + RemoteLogger.getUserName() + " Splash: App Open"));
        assertFalse(lines, lines.contains("verbose detail"));
    }

}
