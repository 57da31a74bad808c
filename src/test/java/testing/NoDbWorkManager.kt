package testing

import android.content.Context
import androidx.work.Configuration
import androidx.work.Operation
import androidx.work.WorkRequest
import androidx.work.impl.OperationImpl
import androidx.work.impl.Processor
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/**
 * The WorkManager the app gets from WorkManager.getInstance while installed (WorkManagerImpl's
 * delegate seam): records what is enqueued and cancelled and runs nothing. Its database is never
 * opened, so no SQLite is needed (Robolectric has none on Arm). Install before the activity starts.
 */
class NoDbWorkManager private constructor(
    context: Context, tasks: TaskExecutor, config: Configuration, db: WorkDatabase,
) : WorkManagerImpl(context, config, tasks, db, emptyList(), Processor(context, config, tasks, db), Trackers(context, tasks)) {
    private constructor(context: Context, tasks: TaskExecutor, config: Configuration) :
        this(context, tasks, config, WorkDatabase.create(context, tasks.serialTaskExecutor, config.clock, true))

    val enqueued = mutableListOf<WorkRequest>()
    var cancelAllCalls = 0

    override fun enqueue(requests: List<WorkRequest>): Operation = OperationImpl().also { enqueued += requests }

    override fun cancelAllWork(): Operation = OperationImpl().also { cancelAllCalls++ }

    companion object {
        fun install(context: Context): NoDbWorkManager =
            NoDbWorkManager(context, WorkManagerTaskExecutor {}, Configuration.Builder().build()).also { WorkManagerImpl.setDelegate(it) }

        fun uninstall() = WorkManagerImpl.setDelegate(null)
    }
}
