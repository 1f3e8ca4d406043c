package yeer.share;

import android.support.v4.content.FileProvider;

/*
* share 文件提供器
* 7.0以上如果分享内部文件 需要内容提供者
* */
public class ShareFileProvider extends FileProvider {
}
