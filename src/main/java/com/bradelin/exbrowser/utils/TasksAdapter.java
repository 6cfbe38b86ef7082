/*
 * Shows WorkManager WorkInfo jobs as card_task cards, each with a title, a type icon, a progress
 * indicator and an action button. The title comes from task info for http, https and file URIs,
 * otherwise from the URI, and otherwise from the job's UUID. The job's state decides whether
 * progress is shown, whether the title is clickable and which icon the action button gets. Both
 * the title and the action button get a TaskClickListener built from the shared TaskHolder and the
 * bound WorkInfo. Every step after fetching the item runs inside one try, so a failure part way
 * through leaves the rest of the row as it was last bound.
 */
package com.bradelin.exbrowser.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.bradelin.exbrowser.R;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import app.browser.TaskClickListener;
import app.payment.PaymentRemoteSource;
import app.ui.handlers.TaskHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TasksAdapter extends RecyclerView.Adapter {
    public final ArrayList works = new ArrayList();
    public final TaskHolder listener;

    public TasksAdapter(TaskHolder listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        ViewHolder holder = (ViewHolder) genericHolder;
        WorkInfo workItem = (WorkInfo) works.get(position);
        MaterialButton btn = holder.iconButton;
        CircularProgressIndicator progress = holder.progressView;
        TextView title = holder.titleView;
        MaterialButton action = holder.actionButton;
        Uri uri = null;
        try {
            // The URI may be null; each later branch checks for that rather than failing.
            uri = CommonTypeConverters.getWorkUri(workItem);
            TaskInfo info = null;

            if(uri!=null) {
                String scheme = uri.getScheme();
                // Task info is looked up only for these three schemes. Others, such as magnet, go
                // to titleFor instead.
                if (Objects.equals(scheme, "http")
                        || Objects.equals(scheme, "https")
                        || Objects.equals(scheme, "file")) info = CommonTypeConverters.getTaskInfo(workItem);
            }

            if(info != null) {
                title.setText(info.label);
            } else if(uri != null) {
                title.setText(CommonTypeConverters.titleFor(uri));
            } else {
                // The last fallback shows the job's UUID as text.
                title.setText(workItem.getId().toString());
            }

            // Only finished jobs get a clickable title. The setClickable(false) branch also undoes
            // a clickable state left by a recycled row.
            if(workItem.getState() == WorkInfo.State.SUCCEEDED) {
                title.setClickable(true);
                title.setOnClickListener(new TaskClickListener(this.listener, workItem));
            } else {
                title.setClickable(false);
            }

            if(info != null) {
                btn.setIconResource(PaymentRemoteSource.getIconResource(info.kind));
            } else {
                // Default icon, kept when there is no URI or nothing better is found.
                int icon = R.drawable.ic_file;
                if(uri != null) {
                    String scheme = uri.getScheme();
                    if (Objects.equals(scheme, "magnet")) icon = R.drawable.ic_magnet;
                    else {
                        List<String> paths = uri.getPathSegments();
                        if(!paths.isEmpty()) {
                            // The last path segment, for example "report.pdf" from
                            // "/files/report.pdf", goes to getMimeType, and its result picks the
                            // icon. A URI with no path segments keeps ic_file.
                            scheme = paths.get(paths.size() - 1);
                            icon = PaymentRemoteSource.getIconResource(PaymentRemoteSource.getMimeType(scheme));
                        }
                    }
                    btn.setIconResource(icon);
                } else {
                    btn.setIconResource(icon);
                }
            }

            switch (workItem.getState()) {
                case ENQUEUED:
                case RUNNING:
                    progress.setVisibility(View.VISIBLE);
                    // Progress comes from the "AppKey" int in the progress data and defaults to 0.
                    // A value of 0 shows an indeterminate spinner, so a job at zero and one that
                    // has not reported progress look the same. A value of 42 shows a determinate
                    // 42.
                    int percentage = workItem.getProgress().getInt("AppKey", 0);
                    if(percentage == 0) {
                        progress.setIndeterminate(true);
                    } else {
                        progress.setIndeterminate(false);
                        progress.setProgress(percentage);
                    }
                    break;

                default:
                    progress.setVisibility(View.GONE);
                    // Clears the value left by a previous job in this recycled view.
                    progress.setProgress(0);
                    break;
            }

            // A recycled row may come from a finished job whose button was hidden.
            action.setVisibility(View.VISIBLE);
            switch (workItem.getState()) {
                case SUCCEEDED:
                    try {
                        // A succeeded job keeps its action button only for URIs that are not file
                        // URIs. The break leaves the switch with the button hidden, before ic_done
                        // is set.
                        if(uri==null || Objects.equals(uri.getScheme(), "file")) {
                            action.setVisibility(View.GONE);
                            break;
                        } else {
                            action.setVisibility(View.VISIBLE);
                        }
                        action.setIconResource(R.drawable.ic_done);
                    } catch (Throwable ignored) {}
                    break;
                // BLOCKED shares the stop icon with RUNNING, although the progress switch above
                // hides the indicator for BLOCKED.
                case BLOCKED:
                case RUNNING:
                    action.setIconResource(R.drawable.ic_stop);
                    break;
                case ENQUEUED:
                    action.setIconResource(R.drawable.ic_pending);
                    break;
                case FAILED:
                case CANCELLED:
                    action.setIconResource(R.drawable.ic_retry);
                    break;
                // All six WorkInfo.State values are handled above, so no current state reaches
                // this branch.
                default:
                    break;
            }
            // Set for every state, even when the button is hidden, which replaces the listener
            // from any earlier job in this recycled view.
            action.setOnClickListener(new TaskClickListener(workItem, this.listener));
        } catch (Throwable ignored) {}
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VIEW_TYPE = 0;
        public final TextView titleView;
        public final MaterialButton actionButton;
        public final MaterialButton iconButton;
        public final CircularProgressIndicator progressView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.item_progress);
            actionButton = itemView.findViewById(R.id.item_action);
            iconButton = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id, which onCreateViewHolder inflates directly.
        return R.layout.card_task;
    }
}
