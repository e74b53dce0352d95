package com.gallavik.upgrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;

import com.gallavik.upgrate.util.FileUtils;
import com.gallavik.upgrate.version.UpdateVersionDialog;
import com.gallavik.upgrate.version.VersionDetailJsonDecodeFactory;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;
import com.gallavik.upgrate.version.jsonmode.VersionJson;
import com.gallavik.upgrate.version.jsonmode.VersionUpdateNoteJson;
import com.lorlalix.soundshine.Phone;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgrateLibraryTest {

    private static VersionJson versionJson(String note) {
        VersionUpdateNoteJson entry = new VersionUpdateNoteJson();
        entry.setNote(note);
        VersionJson json = new VersionJson();
        json.setVersion(new ArrayList<>(Collections.singletonList(entry)));
        return json;
    }

    @Test
    public void updateNoteJsonStringDecodesBackToTheDefaultNote() {
        String note = new VersionDetailJsonDecodeFactory().CreateUpdateNoteJsonString();
        VersionDetailJson detail = VersionDetailJsonDecodeFactory.getVersionDetailJson(versionJson(note));
        assertEquals("-- --", detail.getVersionname());
        assertEquals("-- MB", detail.getSize());
        assertEquals("[优化]", detail.getUpdate());
        assertEquals("[修复]", detail.getDebug());

        assertNull(VersionDetailJsonDecodeFactory.getVersionDetailJson(versionJson("{\"dataset\":[]}")));
        assertNull(VersionDetailJsonDecodeFactory.getVersionDetailJson(versionJson("not json")));
        VersionJson noVersion = new VersionJson();
        assertEquals("-- --", VersionDetailJsonDecodeFactory.getVersionDetailJson(noVersion).getVersionname());
        noVersion.setVersion(new ArrayList<>());
        assertNull(VersionDetailJsonDecodeFactory.getVersionDetailJson(noVersion));
    }

    @Test
    public void sizesPercentsAndDownloadStatesFollowTheirRules() {
        assertEquals("0M", UpdateVersionDialog.getAppSize(0));
        assertEquals("512B", UpdateVersionDialog.getAppSize(512));
        assertEquals("1.5K", UpdateVersionDialog.getAppSize(1536));
        assertEquals("2.25M", UpdateVersionDialog.getAppSize(2359296));

        assertEquals("25%", UpdateVersionDialog.getNotiPercent(50, 200));
        assertEquals("100%", UpdateVersionDialog.getNotiPercent(300, 200));
        assertEquals("0%", UpdateVersionDialog.getNotiPercent(50, 0));

        assertTrue(UpdateVersionDialog.isDownloading(DownloadManager.STATUS_PENDING));
        assertTrue(UpdateVersionDialog.isDownloading(DownloadManager.STATUS_RUNNING));
        assertTrue(UpdateVersionDialog.isDownloading(DownloadManager.STATUS_PAUSED));
        assertFalse(UpdateVersionDialog.isDownloading(DownloadManager.STATUS_SUCCESSFUL));
        assertFalse(UpdateVersionDialog.isDownloading(DownloadManager.STATUS_FAILED));
    }

    @Test
    public void saveFileWritesIntoTheAppFolderAndDeleteApkFileRemovesIt() throws Exception {
        Phone.sharedStorage();
        byte[] bytes = "apk bytes".getBytes();
        FileUtils.saveFile(RuntimeEnvironment.getApplication(), "test.apk", new ByteArrayInputStream(bytes));
        File saved = new File(FileUtils.getFolderPath(), "test.apk");
        assertTrue(saved.getPath().endsWith("/ISP38/test.apk"));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        FileUtils.deleteApkFile("test.apk");
        assertFalse(saved.exists());
    }
}
