package com.tencent.yybsdk.apkpatch;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/** Applies bsdiff patches, each through a PatchTask on its own thread, and tells the listener the outcome. */
public class PatchManager {
    /** Called on the patch thread once the patch is applied (success) or has failed. */
    public interface IPatchListener {
        void onPatchResult(PatchInfo info, boolean success);
    }

    private final IPatchListener listener;

    public PatchManager(IPatchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once. Each call starts a new thread, and the outcome arrives only through the
     * listener on that thread.
     */
    public void patch(PatchInfo info) {
        new Thread(new PatchTask(this, info)).start();
    }

    /**
     * Both files are read whole into memory, and the new apk is built in memory before it is
     * written.
     */
    static void doPatch(PatchManager manager, PatchInfo info) throws Exception {
        boolean success = false;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Patch.patch(Files.readAllBytes(info.oldApk.toPath()), Files.readAllBytes(info.patchFile.toPath()), out);
            Files.write(info.newApk.toPath(), out.toByteArray());
            success = true;
        } finally {
            if (!success) {
                info.newApk.delete();
            }
            manager.listener.onPatchResult(info, success);
        }
    }
}
