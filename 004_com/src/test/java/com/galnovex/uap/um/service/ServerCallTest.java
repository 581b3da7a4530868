/*
 * Runs a service call end to end against a server process started for the test, and checks the
 * error path when no server is set. startUmpServer builds a java command line from system
 * properties, starts the launcher on an ephemeral port, and polls the log until the bound port is
 * printed; the port comes back through a one-element array. The call test stores the host and port
 * in the page's umservice_configure preferences and makes the call. It then pumps the main looper
 * until the callback action is recorded and checks the mapped reply value, and the server process
 * is destroyed and awaited in finally whatever the outcome. The second test calls
 * ServiceRuntime.callHttpRequest with no server setting and reads the code and message delivered
 * to the error callback.
 */
package com.galnovex.uap.um.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.UMService;
import com.galnovex.uap.um.testhost.PageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 16: a service call posts tp/data to this program's UMP dispatcher (001_com, started by the launcher in a
 * child JVM as the server program runs) at the host/port the settings hold; the dispatcher registers the device,
 * runs the common-service action and its reply comes back through the callback into the page model.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallTest {

	/** Starts launcher.Launcher with 001_com and its push/MDM stand-ins; returns the process once it listens. */
	static Process startUmpServer(int[] port) throws Exception {
		// Output of the child process goes to this file, which is both the readiness signal
		// scanned below and the place to look when startup fails.
		File log = new File("target/ump-server.log");
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		// ump.jvmargs is trimmed and split on runs of whitespace, so several spaces between flags
		// do not produce empty arguments.
		cmd.addAll(Arrays.asList(System.getProperty("ump.jvmargs").trim().split("\\s+")));
		// The classpath is read from the file named by ump.classpath, with surrounding whitespace
		// trimmed. server.port=0 lets the launcher choose a free port, which is why the port must
		// afterwards be read from the log.
		cmd.addAll(Arrays.asList("-cp", new String(Files.readAllBytes(new File(System.getProperty("ump.classpath")).toPath()),
				StandardCharsets.UTF_8).trim(), "-Dnc.home=" + System.getProperty("ump.nchome"),
				"-Dbap.fs.root=" + new File("target/ump-bapfs").getAbsolutePath(), "-Dlauncher.parts=001_com",
				"-Dlauncher.stubs=stub.umppush.PushServer,stub.mdm.MdmServer", "-Dserver.host=127.0.0.1",
				"-Dserver.port=0", "launcher.Launcher"));
		// The child runs in the parent directory with stderr merged into stdout, and both streams
		// go to the log that the loop below rereads.
		Process p = new ProcessBuilder(cmd).directory(new File("..").getCanonicalFile()).redirectErrorStream(true)
				.redirectOutput(log).start();
		Pattern started = Pattern.compile("Started on port (\\d+)");
		// Polls at most 1200 times at 100 ms intervals, about two minutes, and stops early if the
		// child exits. The whole log is reread each round, so a line still being written on one
		// pass is found on a later one.
		for (int i = 0; i < 1200 && p.isAlive(); i++) {
			Matcher m = started.matcher(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
			if (m.find()) {
				// The number from the first "Started on port N" match is handed back to the caller
				// in port[0].
				port[0] = Integer.parseInt(m.group(1));
				return p;
			}
			Thread.sleep(100);
		}
		// On timeout or early exit the child is destroyed before the failure is thrown, and the
		// message names the log file.
		p.destroy();
		throw new IllegalStateException("UMP server did not start, see " + log);
	}

	@Test
	public void callServiceReachesTheUmpDispatcherAndTheReplyReachesTheCallback() throws Exception {
		int[] port = new int[1];
		Process server = startUmpServer(port);
		try {
			PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
			// commit writes synchronously, so the host and port are stored before callService
			// reads them.
			page.getSharedPreferences("umservice_configure", Context.MODE_PRIVATE).edit()
					.putString("HOST", "127.0.0.1").putString("PORT", "" + port[0]).commit();
			// The reply's flag is later read from the page model as result.flag, which matches the
			// contextmapping key. The callback "action:save" makes the reply end in actionSave.
			UMService.callService(new UMEventArgs(page, "serviceid", "umCommonService",
					"viewid", "com.galnovex.uap.um.controller.WeixinDemoController", "actionname", "sendMsg",
					"params", "{\"username\":\"wx-page\",\"msg\":\"hello\"}",
					"contextmapping", "result", "callback", "action:save"));
			// The reply arrives asynchronously. Each round sleeps 25 ms and then idles the main
			// looper so that posted callback work runs, for at most 1200 rounds, about 30 seconds.
			for (int i = 0; i < 1200 && page.actions.isEmpty(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(Arrays.asList("save"), page.actions);
			assertEquals("true", page.getValue("result.flag"));
		} finally {
			server.destroy();
			// waitFor after destroy makes sure the child has exited before another test can start
			// a new one.
			server.waitFor();
		}
	}

	@Test
	public void missingServerSettingIsReportedToTheErrorCallback() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		final String[] err = new String[1];
		// No HOST preference was stored for this fresh page. The call returns "error" and reports
		// code 9999 with its fixed message to error(), which the callback joins as code, a colon,
		// then the message.
		String rs = ServiceRuntime.callHttpRequest(page, "001_com/core", null, "none", false, new ServiceCallback() {
			public void execute(JSONObject response) {
			}

			public void error(String code, String msg) {
				err[0] = code + ":" + msg;
			}
		}, 1000);
		assertEquals("error", rs);
		assertEquals("9999:请设置服务器地址", err[0]);
	}
}
