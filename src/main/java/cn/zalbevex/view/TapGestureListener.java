/*
 * Handles taps on the comic gallery. A double tap toggles the selected image between its base
 * scale and 1.5 times it, centred on the tap. At base scale a single tap in the right third moves
 * to the next item, or on the last item sends the reader's handler a message with arg1 1. The left
 * third moves back, or on the first item sends arg1 0. Taps in the middle third, or while zoomed,
 * only reach the superclass.
 */
package cn.zalbevex.view;

import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.zalbevex.activity.ReadComicActivity;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final MyGallery gallery;

  private TapGestureListener( MyGallery gallery )
  {
    this.gallery = gallery;
  }

  TapGestureListener( MyGallery gallery, byte ignored )
  {
    this( gallery );
  }

  public final boolean onDoubleTap( MotionEvent event )
  {
    View selectedView = gallery.getSelectedView();
    if ( ( selectedView instanceof MyImageView ) )
    {
      gallery.currentImage = ( ( MyImageView ) selectedView );
      // atBaseScale tracks this toggle, and pinch zoom also clears it, so the next double tap
      // after a pinch returns to base scale.
      if ( !gallery.atBaseScale )
      {
        gallery.currentImage.smoothZoomTo( gallery.currentImage.getBaseScale(), event.getX(), event.getY() );
        gallery.atBaseScale = true;
      }
      else
      {
        gallery.currentImage.smoothZoomTo( 1.5F * gallery.currentImage.getBaseScale(), event.getX(), event.getY() );
        gallery.atBaseScale = false;
      }
    }
    return true;
  }

  public final boolean onSingleTapUp( MotionEvent event )
  {
    int i = gallery.getCount();
    int j = gallery.getSelectedItemPosition();
    Log.v( "MY_TAG", "MyGallery index = " + j + " count = " + i );
    if ( gallery.atBaseScale )
    {
      // On a 1080 px screen x above 720 counts as the right third and x below 360 as the left; the
      // integer division rounds the bounds down.
      if ( event.getX() > 2 * ReadComicActivity.screenWidth / 3 )
      {
        if ( j == i - 1 )
        {
          Message nextMessage = new Message();
          nextMessage.arg1 = 1;
          gallery.reader.getHandler().sendMessage( nextMessage );
          return super.onSingleTapUp( event );
        }
        MyGallery nextGallery = gallery;
        nextGallery.setSelection( j + 1 );
        return super.onSingleTapUp( event );
      }
      if ( event.getX() < ReadComicActivity.screenWidth / 3 )
      {
        if ( j == 0 )
        {
          Message previousMessage = new Message();
          previousMessage.arg1 = 0;
          gallery.reader.getHandler().sendMessage( previousMessage );
          return super.onSingleTapUp( event );
        }
        MyGallery previousGallery = gallery;
        previousGallery.setSelection( j - 1 );
        return super.onSingleTapUp( event );
      }
    }
    return super.onSingleTapUp( event );
  }
}
