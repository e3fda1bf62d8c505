package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  the game's screenshot for sharing. */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
