/*
 * Runs the voice submission flow. It owns a recorder and a player, uploads the finished take to
 * object storage, sends the resulting URL and duration to the analysis API, and then navigates to
 * the result screen. submitTake starts the flow: it raises the submitting flag and launches a
 * coroutine that shows the prompt texts one after another as status text while the upload is
 * awaited. A failed upload or an empty API result goes to abortSubmit, which clears submitting,
 * shows the finished-phase text and cancels the rotation. The UI reads submitting, progress,
 * currentIndex and statusText through the getters, and these are Compose state, so changes
 * recompose the screen.
 */
package app.analysis.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.zalrelin.strangerbell.R
import com.zalrelin.strangerbell.api.AIAPI
import com.zalrelin.strangerbell.manager.AppDataManager
import com.zalrelin.strangerbell.manager.AudioPlayerManager
import app.common.LocaleUtils
import app.events.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.navigation2.NavigationController
import app.network.NetworkClient
import app.main.RecorderViewModel
import app.main.UploadType
import screens.BaseViewModel
import app.ui.ToastType

class VoiceUploadViewModel(ispreview:Boolean=false):BaseViewModel(){
    private val recorder_=RecorderViewModel()
    private val player_= AudioPlayerManager()
    private val submitting=mutableStateOf(false)
    private val progress=mutableStateOf(0.0)
    /**
     * The list has ten entries, and the rotation index wraps with prompts.size, so the index stays
     * within 0..9.
     */
    private val prompts = listOf(
        LocaleUtils.getResString(R.string.audio_prompt_1),
        LocaleUtils.getResString(R.string.audio_prompt_2),
        LocaleUtils.getResString(R.string.audio_prompt_3),
        LocaleUtils.getResString(R.string.audio_prompt_4),
        LocaleUtils.getResString(R.string.audio_prompt_5),
        LocaleUtils.getResString(R.string.audio_prompt_6),
        LocaleUtils.getResString(R.string.audio_prompt_7),
        LocaleUtils.getResString(R.string.audio_prompt_8),
        LocaleUtils.getResString(R.string.audio_prompt_9),
        LocaleUtils.getResString(R.string.audio_prompt_10),
    )


    fun setCurrentIndex(value: Int){
        currentIndex.intValue = value
    }
    private val currentIndex=mutableIntStateOf(0)
    /**
     * Within this class, progress is only ever set to 0.0, at the start of each submit.
     */
    fun setProgress(value: Double){
        progress.value = value
    }
    fun setSubmitting(value: Boolean){
        submitting.value = value
    }
    private var promptJob: Job? = null

    fun startPromptRotation() {
        // A rotation left from an earlier start would keep overwriting the status text.
        promptJob?.cancel()
        // The rotation resets the index to the first prompt, then every 2500 ms advances the index
        // and shows that prompt. Because submitTake has already shown prompts[0], the first tick
        // shows prompts[1], and after prompts[9] the index computes (9 + 1) % 10 = 0, which
        // returns it to the start.
        promptJob=viewModelScope.launch {
            // 设置初始索引
            setCurrentIndex(0)
            while (true) {
                if (!isActive) continue
                delay(2500)
                setCurrentIndex((currentIndex.intValue + 1) % prompts.size)
                setStatusText(prompts[currentIndex.intValue])
                if(currentIndex.intValue>=prompts.size){
                    break
                }
            }
        }
    }
    fun submitTake() {
        player_.stop()
        val outputFile = recorder_.outputFile
        // Without an output file nothing is launched and the submitting state stays untouched.
        if (outputFile == null) {
            NavigationController.showToast(LocaleUtils.getResString(R.string.error_normal), ToastType.error)
            return
        }
        viewModelScope.launch {
            // State is set before the upload starts, so the UI shows the submitting state and the
            // first prompt immediately rather than after the first 2.5 s tick.
            setSubmitting(true)
            setProgress(0.0)
            // 从第一条语句开始
            setCurrentIndex(0)
            setStatusText(prompts[currentIndex.intValue])
            // 启动语句轮换定时器（2.5 秒/条）
            startPromptRotation()
            // uploadAndAwait suspends this coroutine until the upload finishes. A failed response
            // yields null from getOrNull, which sends the flow to the error toast and abortSubmit.
            val ossManager = com.zalrelin.strangerbell.manager.OssUploadManager.getInstance()
            val response = ossManager.uploadAndAwait(
                outputFile,
                UploadType.uservoice
            )
            val ossAudioUrl =
                response.getOrNull()
            if (ossAudioUrl != null) {
                // The duration comes from the recorder's elapsed time, truncated to whole seconds
                // by getElapsedSeconds.
                val durationSeconds = getElapsedSeconds()
                uploadRecording(ossAudioUrl, durationSeconds)
            } else {
                NavigationController.showToast(LocaleUtils.getResString(R.string.error_upload_audio), ToastType.error)
                abortSubmit()
            }
        }
    }
    override fun onCleared() {
        super.onCleared()
        recorder_.stopRecording()
        player_.stop()
    }
    /**
     * Called from submitTake's coroutine after the file has been uploaded. It suspends on the API
     * call, and it aborts the submit when the response carries no data.
     */
    suspend fun uploadRecording(audioUrl: String, durationSeconds: Int) {
        val api =
            NetworkClient.getRetrofit().create(AIAPI::class.java)
        val analyze_response = api.uploadAudio(
            AIAPI.AudioUploadParams(
                url = audioUrl,
                duration = durationSeconds
            )
        )
        val result = analyze_response.data
        if (result == null) {
            abortSubmit()
            return
        }
        // VoicePublishSuccess is emitted only when every check passed, but the navigation below
        // happens for any non-null result.
        if (result.is_all_pass) {
            EventBus.get("VoicePublishSuccess").emit(Unit)
        }

        // 上传成功后进入 AnalysisResultScreen
        AppDataManager.instance.viewModelScope.launch {
            NavigationController.popStack()
            delay(500)
            val resultScreen = AnalysisResultScreen()
            resultScreen.result = result
            NavigationController.push(resultScreen)
        }
    }
    // The recorder stops itself at 30 s (RecorderViewModel), so the countdown runs from the same limit.
    val durationLimit = 30f
    fun isTimeUp():Boolean{
        // True only once the limit has been passed.
        return getRemainingTime()<0
    }
    fun getRemainingTime():Float{
        // 3500 ms elapsed leaves 26.5.
        return (durationLimit-(recorder_.getElapsedMillis()/1000.0f))
    }
    fun setStatusText(value: String){
        statusText.value=value
    }
    fun getPlayerPosition():Int{
        return player_.getPosition()
    }
    fun isRecorderBusy():Boolean{
        return recorder_.isRecording()
    }
    fun isRecorderPaused():Boolean{
        return recorder_.isPaused()
    }
    fun isPlayerPlaying():Boolean{
        return player_.isPlaying()
    }
    fun getRecorder():RecorderViewModel{
        return recorder_
    }
    fun getPlayer():AudioPlayerManager{
        return player_
    }
    fun getStatusText():String{
        return statusText.value
    }
    private val statusText= mutableStateOf("")
    /**
     * Preview instances skip this call, so building one makes no permission request.
     */
    init {
        if(!ispreview){
            recorder_.requestRecordPermission()
        }
    }
    /**
     * Does nothing when the recorder has no output file, because the let block is skipped on a
     * null path.
     */
    fun loadRecordedFile(){
        val filePath = recorder_.outputFile?.absolutePath
        filePath?.let { player_.play(it) }
    }
    fun hasRecording():Boolean{
        // A stopped recorder counts as having a recording; paused or active recording does not.
        return recorder_.isStopped()
    }
     fun getElapsedSeconds():Int{
        // This is integer division, so 29,999 ms gives 29 seconds.
        return (recorder_.getElapsedMillis()/1000)
    }
    fun isSubmitting():Boolean{
        return submitting.value
    }

    /**
     * Used by both failure paths in the submission flow.
     */
    fun abortSubmit(){
        setSubmitting(false)
        setStatusText(LocaleUtils.getResString(R.string.phase_finished))
        promptJob?.cancel()
    }
    fun getPrompts():List<String>{
        return prompts
    }
    fun getCurrentIndex():Int{
        return currentIndex.intValue
    }
}
