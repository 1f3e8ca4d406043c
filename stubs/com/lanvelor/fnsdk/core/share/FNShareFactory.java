/*
 * Stand-in for the platform SDK's share item factory (com.lanvelor.fnsdk, not served).
 */
package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {

    private static FNShareItem create(String type) {
        FNShareItem item = new FNShareItem();
        item.type = type;
        return item;
    }

    public static FNShareItem createLink(String title, String desc, String link, String thumbPath) {
        FNShareItem item = create("link");
        item.title = title;
        item.desc = desc;
        item.link = link;
        item.thumbPath = thumbPath;
        return item;
    }

    public static FNShareItem createImage(String imagePath) {
        FNShareItem item = create("img");
        item.imagePath = imagePath;
        return item;
    }

    public static FNShareItem createText(String text) {
        FNShareItem item = create("txt");
        item.text = text;
        return item;
    }

    public static FNShareItem createImageWithText(String imagePath, String text) {
        FNShareItem item = createImage(imagePath);
        item.type = "txt_img";
        item.text = text;
        return item;
    }
}
