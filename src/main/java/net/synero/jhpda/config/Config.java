/*
 * Builds one image-picker configuration when the class loads and hands the same instance to every
 * caller. Its loader shows each picked path with Glide, and the picker is set to single selection
 * with no camera entry and a fixed blue theme.
 */
package net.synero.jhpda.config;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelConfig;

public class Config {
    private static ImgSelConfig imgSelConfig = null;

    static {
        //自定义图片加载器
        ImageLoader loader = new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                //Glide 加载图片简单用法
                Glide.with(context).load(path).into(imageView);
            }
        };

        //配置选择器
        imgSelConfig = new ImgSelConfig.Builder(loader)
                // 是否多选
                .multiSelect(false)
                // “确定”按钮背景色
                .btnBgColor(Color.TRANSPARENT)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#258AE4"))
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#258AE4"))
                // 标题
                .title("图片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#258AE4"))
                // 第一个是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(5)
                .build();
    }

    // 获取图片选择器配置
    public static ImgSelConfig getImgSelectorConfig() {
        // Returns the instance built in the static block, so all callers share one object rather
        // than getting their own.
        return imgSelConfig;
    }

}
