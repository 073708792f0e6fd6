// Stands in for the LiteAV super-player demo component's video description (title and address).
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {

    public String title;
    public String url;
}
