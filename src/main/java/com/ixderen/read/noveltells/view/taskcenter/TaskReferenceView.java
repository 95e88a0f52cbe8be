/*
 * Counts down the seconds until the task list refreshes, showing them as hours, minutes and
 * seconds. bindData starts a one-second RxJava interval on the main thread. Each tick decrements
 * referTime, reformats it through covertTime into timeParts and updates the three text views. When
 * referTime reaches zero the countdown asks the presenter to reload the task center and stops.
 * Detaching from the window stops the ticking, and reattaching restarts it from the remaining
 * seconds.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 任务刷新倒计时
 */
public class TaskReferenceView extends BaseViewGroup {

    private TextView textViewHour, textViewMin, textViewSec;
    /**
     * Scratch buffer of hour, minute and second strings; initViews allocates it, so covertTime
     * fails if it runs before then.
     */
    String[] timeParts ;
    /**
     * Remaining seconds, updated on every tick; used to resume after reattaching.
     */
    private int referTime;

    public TaskReferenceView(@NonNull Context context) {
        this(context, null);
    }
    public TaskReferenceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskReferenceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        if (appTheme == 2||appTheme == 3) {
            return R.layout.view_task_reference;
        }else if (appTheme == 4) {
            return R.layout.view_task_reference_readfun;
        }
        else if (appTheme == 5) {
            return R.layout.view_task_reference_t;
        }
        return R.layout.view_task_reference;
    }

    @Override
    protected void bindViews(View view) {
        textViewHour = view.findViewById(R.id.textview_hour);
        textViewMin = view.findViewById(R.id.textview_min);
        textViewSec = view.findViewById(R.id.textview_sec);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View view) {

    }

    @Override
    protected void initViews() {
        timeParts =new String[3];
    }

    /**
     * Writes zero-padded two-digit parts into timeParts. Example: 3725 gives hour 3725/3600 = 1 as
     * "01", minute (3725-3600)/60 = 2 as "02" and second 5 as "05". Hours above 99 keep all their
     * digits.
     */
    private void covertTime(int second){
        // 计算小时
        if(second<60){
            timeParts[0] = "00";
            timeParts[1] = "00";
            if(second<10){
                timeParts[2] ="0"+ second;
            }else{
                timeParts[2] ="" + second;
            }
        }else if(second<60*60){
            timeParts[0] ="00";
            int min = second / 60;
            if(min<10){
                timeParts[1] ="0"+ min;
            }else{
                timeParts[1] ="" + min;
            }
            if(second%60<10){
                timeParts[2] ="0"+ second%60;
            }else{
                timeParts[2] ="" + second%60;
            }
        }else{
            int hour = second / 3600;
            if(hour<10){
                timeParts[0] ="0"+ hour;
            }else{
                timeParts[0] = ""+hour;
            }
            // 计算分钟
            int minute = (second - hour * 3600) / 60;
            if(minute<10){
                timeParts[1] ="0"+ minute;
            }else{
                timeParts[1] = ""+minute;
            }
            // 计算剩余秒数
            second = (second - hour * 3600 - minute * 60) % 60;
            if(second<10){
                timeParts[2] ="0"+ second;
            }else{
                timeParts[2] ="" + second;
            }
        }
    }


    public void bindData(int referTime) {
        // A zero or negative count starts nothing and keeps any countdown already running.
        if(referTime<=0)return;
        this.referTime = referTime;
        covertTime(referTime);

        textViewHour.setText(timeParts[0]);
        textViewMin.setText(timeParts[1]);
        textViewSec.setText(timeParts[2]);
        // Ends any earlier countdown so that only one interval ever decrements referTime.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
        // The first tick fires at once with no delay, so bindData(5) shows 00:00:05 and then
        // 00:00:04 at once, reaching zero four seconds later.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        TaskReferenceView.this.referTime--;
                        covertTime(TaskReferenceView.this.referTime);
                        textViewHour.setText(timeParts[0]);
                        textViewMin.setText(timeParts[1]);
                        textViewSec.setText(timeParts[2]);
                        // The refresh is requested on the exact zero tick only, so it happens once
                        // per countdown.
                        if(TaskReferenceView.this.referTime==0&&presenter!=null){
                            presenter.requestTaskCenter(true,"");
                        }
                        // Stops the interval at zero; a later bindData with a positive count
                        // starts a new one.
                        if(TaskReferenceView.this.referTime<=0&&disposable!=null){
                            disposable.dispose();
                        }
                    }
                });
    }
    private Disposable disposable;

    private TaskCenterPresenter presenter;

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a countdown that was stopped with seconds still left, such as one disposed
        // on detach. A countdown that reached zero stays stopped.
        if(disposable!=null&&disposable.isDisposed()&&referTime>0){
            bindData(referTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks on a view that is no longer shown; the remaining seconds stay in referTime
        // for a later reattach.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
