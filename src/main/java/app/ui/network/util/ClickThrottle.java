/*
 * Reports whether a click came within 200 ms of the previous call.
 */
package app.ui.network.util;

/** 点击抖动效果处理 */
public class ClickThrottle {

        public static long lastClickTime;

        /*** 判断两次点击间隔
         * 是否不超过 200 ms */
        public static boolean isFastClick() {
                long time = System.currentTimeMillis();
                long timeD = time - lastClickTime;
                // Updated on every call, so a stream of rapid clicks keeps reporting fast; the
                // first call compares with 0 and returns false.
                lastClickTime = time;
                return timeD <= 200;
        }

}
