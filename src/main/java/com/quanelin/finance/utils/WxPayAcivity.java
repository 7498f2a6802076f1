/*
 * setWechat starts a new thread whose run method does nothing.
 */
package com.quanelin.finance.utils;

public class WxPayAcivity {

   public static void setWechat(){
       new Thread(new Runnable() {
           @Override
           public void run() {
           }
       }).start();
   }
}
