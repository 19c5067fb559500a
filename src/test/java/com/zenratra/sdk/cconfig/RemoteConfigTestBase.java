package com.zenratra.sdk.cconfig;

import static org.junit.Assert.assertTrue;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ConfigServer;

/**
 * Starts the stand-in config server on a free port, points cconfig.host at it and starts PluginMgr
 * with the data file's first version. YFRemoteConfig is process-wide, so each subclass holds one
 * test and runs in its own JVM.
 */
public abstract class RemoteConfigTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected HttpServer server;
    protected File data;
    protected EASProMgr mgr;

    protected static final String FIRST = "{\"version\":1,\"updateTime\":100,\"optVersion\":1,"
            + "\"data\":[{\"k\":\"level_max\",\"v\":\"30\",\"vt\":\"1\"},{\"k\":\"bonus\",\"v\":\"5\",\"vt\":\"1\"}],"
            + "\"operation\":[{\"k\":\"notice\",\"v\":\"hi\"}],"
            + "\"abtest\":[{\"k\":\"btn\",\"v\":\"red\",\"e\":\"exp1/b\"}]}";

    @Before
    public void startServerAndApp() throws Exception {
        data = folder.newFile("config.json");
        write(FIRST);
        server = ConfigServer.start(0, data);
        System.setProperty("cconfig.host", "http://127.0.0.1:" + server.getAddress().getPort());
        Robolectric.buildActivity(PluginMgr.class).setup();
        mgr = EASProMgr.getInstance();
        await(() -> "30".equals(mgr.GetConfigValue("level_max")));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("cconfig.host");
    }

    protected void write(String json) throws Exception {
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** What the poll timer runs: the version check, then a fetch if needed. */
    protected void poll() throws Exception {
        Method poll = YFRemoteConfig.class.getDeclaredMethod("runableConfig");
        poll.setAccessible(true);
        poll.invoke(YFRemoteConfig.getInstance());
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
