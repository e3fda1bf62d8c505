/*
 * Checks PatchManager end to end with a patch made by jbsdiff from two fixed byte strings. The old
 * bytes and the patch are written to a temporary folder, and the result that the listener reports
 * is awaited. One test expects the exact new bytes. The other cuts the patch in half and expects a
 * false result and no output file.
 */
package com.tencent.yybsdk.apkpatch;

import static org.junit.Assert.*;

import io.sigpipe.jbsdiff.Diff;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] oldBytes = "old apk: classes v1, res, assets, signature A".getBytes();
    private final byte[] newBytes = "new apk: classes v2, more res, assets, signature B!".getBytes();

    private byte[] diff() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(oldBytes, newBytes, out);
        return out.toByteArray();
    }

    private boolean patch(byte[] patchBytes, File newApk) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so patch can be called only
        // once per test.
        File oldApk = tmp.newFile("old.apk");
        File patchFile = tmp.newFile("update.patch");
        Files.write(oldApk.toPath(), oldBytes);
        Files.write(patchFile.toPath(), patchBytes);
        // The listener's answer comes through a future, so the test waits whether the answer
        // arrives on this thread or another; get throws TimeoutException after five seconds if
        // none comes.
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        new PatchManager(new PatchManager.IPatchListener() {
            @Override
            public void onPatchResult(PatchInfo info, boolean success) {
                result.complete(success);
            }
        }).patch(new PatchInfo(oldApk, patchFile, newApk));
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void patchGivesTheNewFile() throws Exception {
        File newApk = new File(tmp.getRoot(), "new.apk");
        assertTrue(patch(diff(), newApk));
        assertArrayEquals(newBytes, Files.readAllBytes(newApk.toPath()));
    }

    @Test
    public void patchThatDoesNotFitLeavesNoNewFile() throws Exception {
        byte[] cut = diff();
        // This only names a path and does not create the file, so the exists check at the end sees
        // only what the patch left behind.
        File newApk = new File(tmp.getRoot(), "new.apk");
        // Integer division keeps the first half of the patch bytes, so applying it has to fail.
        assertFalse(patch(Arrays.copyOf(cut, cut.length / 2), newApk));
        assertFalse(newApk.exists());
    }
}
