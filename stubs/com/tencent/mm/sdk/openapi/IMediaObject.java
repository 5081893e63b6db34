// Stand-in for the WeChat SDK, written for this project (not the real SDK).
package com.tencent.mm.sdk.openapi;

/** Content of a WXMediaMessage: text, image or webpage. */
public interface IMediaObject {
}
