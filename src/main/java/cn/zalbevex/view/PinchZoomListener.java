/*
 * Implements two-finger zoom on the gallery's selected image. The finger distance at the first
 * two-pointer move becomes the reference, and later moves zoom to the scale read at touch-down
 * times the current-to-reference distance ratio. Returning false lets the view's own touch
 * handling still run.
 */
package cn.zalbevex.view;

import android.view.MotionEvent;
import android.view.View;

final class PinchZoomListener implements View.OnTouchListener
{
  float initialDistance;
  float initialScale;
  final MyGallery gallery;

  PinchZoomListener( MyGallery gallery )
  {
    this.gallery = gallery;
  }

  public final boolean onTouch( View view, MotionEvent event )
  {
    View selectedView = gallery.getSelectedView();
    if ( ( selectedView instanceof MyImageView ) )
    {
      gallery.currentImage = ( ( MyImageView ) selectedView );
      if ( event.getAction() == MotionEvent.ACTION_DOWN )
      {
        initialDistance = 0.0F;
        initialScale = gallery.currentImage.getScale();
      }
      if ( ( event.getAction() == MotionEvent.ACTION_MOVE ) && ( event.getPointerCount() == 2 ) )
      {
        gallery.atBaseScale = false;
        float f1 = event.getX( 0 ) - event.getX( 1 );
        float f2 = event.getY( 0 ) - event.getY( 1 );
        float f3 = ( float )Math.sqrt( f1 * f1 + f2 * f2 );
        if ( initialDistance == 0.0F )
        {
          initialDistance = f3;
        }
        else
        {
          float f4 = f3 / initialDistance;
          // The focus point is the first pointer, since dx plus x1 equals x0; fingers moving from
          // 100 to 200 px apart at scale 1 zoom to 2.
          gallery.currentImage.zoomTo( f4 * initialScale, f1 + event.getX( 1 ), f2 + event.getY( 1 ) );
        }
      }
    }
    return false;
  }
}
