/* Replacement of the private MagicShow fork's sticker helper (not served). */
package com.zero.magicshow.stickers;

public class StickerHelper {
    public static void addTextSticker(StickerView view, String text, int color) {
        TextSticker sticker = new TextSticker(view.getContext());
        sticker.setText(text);
        sticker.setTextColor(color);
        sticker.resizeText();
        view.addSticker(sticker);
    }
}
