/*
 * Starts the example game against a stub server that offers version 2.0.0 in an "ask" or "force"
 * style, then drives the ExitActivity that init opens. open() replaces the inherited server and
 * game fields and returns the next started activity, so every test must call it before it reads
 * game. The update test goes on through the DownloadManager shadow: it feeds progress, then
 * completion, and checks the install intent that follows.
 */
package com.kf.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.kf.core.api.InstallApi;
import com.kf.example.ExampleGameActivity;
import com.kf.stub.server.StubServer;
import com.kf.test.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init finds a newer version at the server and opens ExitActivity in update mode. */
public class ExitActivityUpdateTest extends GameTestBase {
    /**
     * The stub server advertises this as the download location, and the test checks that the
     * enqueued request carries exactly this URI.
     */
    private static final String APK = "http://127.0.0.1/kf_2.0.0.apk";

    private ExitActivity open(String style) throws IOException {
        InstallApi.ifInstall = false; // static: an install started by an earlier test would finish init on resume
        // The base class's server is stopped before it is replaced, so only the new stub answers.
        server.stop();
        // Port 0 lets the stub take any free port, which getPort reads back on the next line.
        server = new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET).update(APK, "2.0.0", style).start();
        // The property is set before buildActivity, so the game built next sends its requests to
        // this stub.
        System.setProperty("kf.server", "http://127.0.0.1:" + server.getPort() + "/");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // next returns the activity the game started; here it is the update screen.
        return next(game.get());
    }

    @Test
    public void askContinueCompletesInit() throws IOException {
        ExitActivity exit = open("ask");
        // In the "ask" style the prompt asks a question, and init has not reported yet, as the
        // next assertion shows.
        assertEquals("检测到新版本2.0.0, 当前版本为1.0.0, 是否更新？", ((TextView) view(exit, "kf_exittv")).getText().toString());
        assertTrue(game.get().results.isEmpty());
        click(exit, "kf_btn_continue_game");
        // Continuing finishes init asynchronously, so the test polls until a result arrives.
        waitUntil(() -> !game.get().results.isEmpty());
        assertEquals(Collections.singletonList("64 {\"msg\":\"初始化成功\"}"), game.get().results);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void forceRefusesBack() throws IOException {
        ExitActivity exit = open("force");
        assertEquals("检测到新版本2.0.0, 当前版本为1.0.0, 请更新。", ((TextView) view(exit, "kf_exittv")).getText().toString());
        // In the "force" style the back key leaves the screen open.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
    }

    @Test
    public void updateDownloadsShowsProgressThenInstallsThroughFileProvider() throws IOException {
        ExitActivity exit = open("ask");
        // Here this button starts the download: a progress bar appears and the text becomes a 0%
        // counter.
        click(exit, "kf_btn_exit_game");
        assertEquals(View.VISIBLE, view(exit, "progesssbar").getVisibility());
        assertEquals("已下载： 0%", ((TextView) view(exit, "kf_exittv")).getText().toString());

        DownloadManager manager = (DownloadManager) exit.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        long id;
        // A query with no filter lists every download, and its first row gives the id of the only
        // request.
        try (Cursor c = manager.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(APK, shadowOf(request).getUri().toString());
        // With 2000 of 8000 bytes done, the text should read 2000 / 8000 = 25%.
        shadowOf(request).setTotalSize(8000);
        shadowOf(request).setBytesSoFar(2000);
        // The text changes only after the clock advances, so progress is read on a schedule rather
        // than pushed.
        advance(1);
        assertEquals("已下载： 25%", ((TextView) view(exit, "kf_exittv")).getText().toString());
        // The request is marked successful before the completion broadcast, so the receiver sees a
        // finished download for this id; idle runs that receiver.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's own fileProvider authority,
        // not as a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(exit.getPackageName() + ".fileProvider", install.getData().getAuthority());
        assertTrue(exit.isFinishing());
    }
}
