/*
 * Callback that receives an integer offset each time a move is reported.
 */
package cn.zalbevex.view;

public interface MoveListener {
    void move(int offset);
}
