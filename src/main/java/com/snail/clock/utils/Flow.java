package com.snail.clock.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 控制每一帧的
 */

@SuppressWarnings("unused")
public class Flow {

    /**
     * A single instance runs every registered IFlow on its own HandlerThread, never on the UI
     * thread.
     */
    private static Flow me;
    private Handler handler;
    private boolean mIsStop = true;
    private long mIntervalTime = 33;
    private static final int FPS = 30;
    // The UI thread adds and removes flows while the handler thread iterates them, so iteration
    // runs over a snapshot.
    private Set<IFlow> flows = new CopyOnWriteArraySet<>();

    private Flow() {
        final HandlerThread thread = new HandlerThread("com.iclock.flow", 1);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static Flow getMe() {
        if (me != null) {
            return me;
        } else {
            me = new Flow();
            return me;
        }
    }

    protected void flow() {
        sLog.d("");
        if (flows == null || flows.size() == 0) {
            return;
        }
        Iterator<IFlow> iterator = flows.iterator();
        while (iterator.hasNext()) {
            IFlow iFlow = iterator.next();
            if (iFlow != null && iFlow.canFlow()) {
                iFlow.onFlow();
            }
        }
    }

    // 每秒多少帧
    public void setFPS(int fps) {
        fps = fps < 1 ? FPS : fps;
        // Uses integer division, so 30 fps gives 33 ms. Values below 1 fall back to 30, and
        // anything above 1000 gives 0, meaning no delay.
        mIntervalTime = 1000 / fps;
    }

    public void start() {
        if (mIsStop) {
            mIsStop = false;
            // A runnable still pending from before a stop is dropped, so only one loop runs.
            handler.removeCallbacks(mUpdateFrame);
            handler.post(mUpdateFrame);
        }
    }

    public void stop() {
        if (!mIsStop) {
            // This only sets the flag; the pending runnable sees it on its next run and does not
            // post again.
            mIsStop = true;
        }
    }

    private final Runnable mUpdateFrame = new Runnable() {
        @Override
        public void run() {
            if (!mIsStop) {
                // Time is measured over this frame's own work. With 33 ms allowed and 40 ms spent,
                // the next frame is posted at once.
                long frameStart = System.currentTimeMillis();
                flow();
                long passTime = System.currentTimeMillis() - frameStart;
                long delayTime = mIntervalTime - passTime;
                if (delayTime > 0) {
                    handler.postDelayed(mUpdateFrame, delayTime);
                } else {
                    handler.post(mUpdateFrame);
                }
            }
        }
    };

    public interface IFlow {
        /**
         * 是否可以执行当前帧
         *
         * @return <b>true</b> : 执行当前帧.
         * <b>false</b>: 跳过当前帧.
         */
        boolean canFlow();

        /**
         * 执行当前帧每一次调用都应该只干同一件事情
         */
        void onFlow();
    }
    public void addIFlow(IFlow iFlow) {
        flows.add(iFlow);
        // The first registration starts the loop, and removing the last one stops it.
        if (flows.size() > 0 && mIsStop) { //启动 Flow
            start();
        }
    }
    public void remove(IFlow iFlow) {
        flows.remove(iFlow);
        if (flows.size() == 0 && !mIsStop) { //停止 Flow
            stop();
        }
    }
    /**
     * 按固定帧频加载<br>
     *
     *
     * <p>
     * canFlow() 用于检测时间是否到达
     * 子类重写 flow() 方法用于每一帧逻辑
     */
    public static abstract class FPSFlow implements Flow.IFlow  {
        private volatile long mLastFlowTime;
        private long mIntervalTime;

        public FPSFlow() {
        }

        public FPSFlow(int fps) {
            // 1000 / fps, so fps 0 throws ArithmeticException. The no-arg constructor leaves the
            // interval at 0, so every frame after at least 1 ms runs.
            mIntervalTime = 1000 / fps;
        }


        @Override
        public final void onFlow() {
            // The timestamp is taken before flow(), so the interval counts from the start of the
            // frame.
            mLastFlowTime = System.currentTimeMillis();
            flow();
        }

        @Override
        public boolean canFlow() {
            long ctime = System.currentTimeMillis();
            // Math.abs keeps frames running if the system clock is set backwards.
            return Math.abs(ctime - mLastFlowTime) > mIntervalTime;
        }

        protected abstract void flow();
    }
}
