/*
 * Runs a countdown on a new thread started by stop(), calling exec.passTime() and sleeping one
 * second until exec.remainTime() is no longer positive, then calling exec.stop().
 */
package com.zm.util.media.video;

class StopPush implements Runnable {
    FfmpegPushStreamExecute exec=null;
    public StopPush(FfmpegPushStreamExecute exec) {
        this.exec = exec;
    }
    
    public void stop(){
    	Thread stopPush=new Thread(this);
        stopPush.start();
    }
    
    @Override
    public void run() {
        while (exec.remainTime() > 0) {
            exec.passTime();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        exec.stop();
    }
}
