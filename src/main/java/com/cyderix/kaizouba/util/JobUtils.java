package com.cyderix.kaizouba.util;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.config.Configuration;

import com.cyderix.kaizouba.AppApplication;

/**
 * 后台任务队列，使用一个延迟创建的 JobManager。
 */
public class JobUtils {

    private static JobManager jobManager;

    public static class Priority {
        /**
         * The job priority passed to Params.
         */
        public static final int HIGH = 1000;
    }

    public static void addJob(Job job) {
        getJobManager().addJobInBackground(job);
    }

    /**
     * Cancels every queued or running job carrying tag.
     */
    public static void cancelJobByTag(String tag) {
        getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, tag);
    }

    private static synchronized JobManager getJobManager() {
        if (jobManager == null) {
            jobManager = new JobManager(new Configuration.Builder(AppApplication.getContext()).build());
        }
        return jobManager;
    }
}
