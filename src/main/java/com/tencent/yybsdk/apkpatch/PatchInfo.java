package com.tencent.yybsdk.apkpatch;

import java.io.File;

/** One patch to apply: the old apk, the bsdiff patch file and the new apk it makes. */
public class PatchInfo {
    /**
     * The fields are final, so a PatchInfo names one patch run and cannot be retargeted.
     */
    public final File oldApk;
    public final File patchFile;
    public final File newApk;

    public PatchInfo(File oldApk, File patchFile, File newApk) {
        this.oldApk = oldApk;
        this.patchFile = patchFile;
        this.newApk = newApk;
    }
}
