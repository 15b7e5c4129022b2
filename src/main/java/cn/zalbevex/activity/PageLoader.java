/*
 * Interface with a single method through which a list is told whether more items remain to load.
 */
package cn.zalbevex.activity;

public interface PageLoader
{

    public abstract void setHasMore(boolean flag);
}
