/*
 * Holds a DownLoadChapterActivity reference so a listener can reach that activity; the byte
 * argument of the package constructor is ignored.
 */
package cn.zalbevex.activity;

final class ActivityHolder
{

    private ActivityHolder(DownLoadChapterActivity downloadchapteractivity)
    {
        activity = downloadchapteractivity;
    }

    ActivityHolder(DownLoadChapterActivity downloadchapteractivity, byte byte0)
    {
        this(downloadchapteractivity);
    }

    final DownLoadChapterActivity activity;
}
