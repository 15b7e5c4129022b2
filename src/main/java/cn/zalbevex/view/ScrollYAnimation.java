/*
 * Scrolls an image vertically for 200 ms by reposting itself on the view's handler. Each frame
 * scrolls only the gap between totalDistance times elapsed ms and offsetY, so totalDistance is per
 * millisecond: 0.5 moves 100 px in all.
 */
package cn.zalbevex.view;

final class ScrollYAnimation implements Runnable
{
  private final long startTime;
  private final float durationMs;
  private final float totalDistance;
  final MyImageView view;

  ScrollYAnimation( MyImageView view, float speed, long startTime, float totalDistance )
  {
    this.view = view;
    durationMs = 200.0F;
    this.startTime = startTime;
    this.totalDistance = totalDistance;
  }

  public final void run()
  {
    long time = System.currentTimeMillis();
    float curTime = Math.min( durationMs, ( float )( time - startTime ) );
    float distanceY = totalDistance * curTime - view.offsetY;
    view.scrollBy( 0.0F, distanceY );
    view.offsetY = ( curTime * this.totalDistance );
    if ( curTime < durationMs )
      view.handler.post( this );
  }
}
