package com.tencent.ysdk.module.user;

/** STAND-IN for the YSDK sign-in and billing service, which cannot be had here:  a friends query's answer. */
public class UserRelationRet {
}
