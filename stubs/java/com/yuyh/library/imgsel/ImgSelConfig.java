/* Stand-in for the yuyh ImageSelector library (not served by any registry): only the members this app calls. */
package com.yuyh.library.imgsel;

/**
 * Settings of the image selector, made with its Builder.
 */
public class ImgSelConfig {
    public final ImageLoader loader;
    public final boolean multiSelect;
    public final int btnBgColor;
    public final int btnTextColor;
    public final int statusBarColor;
    public final String title;
    public final int titleColor;
    public final int titleBgColor;
    public final int maxNum;

    private ImgSelConfig(Builder builder) {
        loader = builder.loader;
        multiSelect = builder.multiSelect;
        btnBgColor = builder.btnBgColor;
        btnTextColor = builder.btnTextColor;
        statusBarColor = builder.statusBarColor;
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        maxNum = builder.maxNum;
    }

    public static class Builder {
        private ImageLoader loader;
        private boolean multiSelect = true;
        private int btnBgColor = 0xFF3F51B5;
        private int btnTextColor = 0xFFFFFFFF;
        private int statusBarColor = 0xFF3F51B5;
        private String title = "";
        private int titleColor = 0xFFFFFFFF;
        private int titleBgColor = 0xFF3F51B5;
        /**
         * The Builder stores needCamera, but this stub never copies it into ImgSelConfig, so the
         * built config carries no camera setting, unlike the library, whose config passes it on to
         * the selector.
         */
        private boolean needCamera = true;
        private int maxNum = 9;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            this.btnBgColor = btnBgColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
