/*
 * Builds a wheel-style time picker from an hour wheel, a minute wheel and, in 12-hour mode, a
 * time-of-day wheel. TimePickerDialog asks TimePickerViewModel for a PickerState and observes it.
 * It then passes the state's lists and selected indices down to TimePickerWheels, which draws
 * highlight bars behind a row of WheelPicker instances. Each WheelPicker gives drawScrollPicker a
 * padded list of WheelColumn rows. Index changes flow back up through callbacks to the view model,
 * and when scrolling stops the dialog passes the view model's selected time to onTimeSelected. The
 * wheel height is measured after layout and shared by all the wheels, so each wheel's rows split
 * it evenly.
 */
package timepicker.ui

import android.text.format.DateFormat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import ui.picker.drawScrollPicker
import timepicker.config.PickerConfiguration
import timepicker.config.PickerState
import app.theme.Dimens
import timepicker.mode.DisplayMode
import timepicker.model.Time
import app.theme.Typography
import timepicker.util.pxToDp
import timepicker.util.simpleClickable
import timepicker.viewmodel.TimePickerViewModel

@Composable
fun TimePickerWheels(
    modifier: Modifier = Modifier,
    // Hour
    hours: List<String>,
    selectedHourIndex: Int,
    onSelectedHourIndexChange: (Int) -> Unit,
    // Minute
    minutes: List<String>,
    selectedMinuteIndex: Int,
    onSelectedMinuteIndexChange: (Int) -> Unit,
    // Time of day
    timesOfDay: List<String>,
    selectedTimeOfDayIndex: Int,
    onSelectedTimeOfDayIndexChange: (Int) -> Unit,
    is24Hour: Boolean,
    configuration: PickerConfiguration,
    onScrollingStopped: () -> Unit,
) {
    // Starts at the configured picker height and is replaced by the measured height. The wheels
    // receive its raw float as itemHeight, so a change here recomposes them with new row heights.
    val height: MutableState<Dp> = remember { mutableStateOf(configuration.pickerHeight()) }

    fun updateHeightFromLayout(size: IntSize) {
        val newHeight = size.height
        // A zero height would make every row zero high, so it is ignored and the previous value is
        // kept.
        if (newHeight == 0) return
        height.value = newHeight.pxToDp()
    }

    Box(
        modifier = modifier
            .onGloballyPositioned {
                updateHeightFromLayout(it.size)
            },
        contentAlignment = Alignment.Center,
    ) {
        // This empty full-width child makes the outer Box take the whole available width, so both
        // centered rows are placed across it.
        Box(modifier = Modifier.fillMaxWidth())

        // Selection bars behind the centered row of the wheels
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                modifier = Modifier
                    .padding(horizontal = Dimens.selectionHorizontalPadding)
                    .weight(1f)
                    .height(configuration.selectionHeight())
                    .background(configuration.selectionColor(), configuration.selectionShape()),
            )

            // This invisible colon uses the same style as the visible separator, so the gap
            // between the two bars tracks the separator's width.
            Text(
                text = ":",
                modifier = Modifier
                    .alpha(0f)
                    .offset(y = (-3).dp),
                style = Typography.big1.style,
            )

            Box(
                modifier = Modifier
                    .padding(horizontal = Dimens.selectionHorizontalPadding)
                    .weight(1f)
                    .height(configuration.selectionHeight())
                    .background(configuration.selectionColor(), configuration.selectionShape()),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights split the row 0.5/0.5 for hours and minutes in 24-hour mode, and 0.4/0.2/0.4
            // for hour, minute and time of day in 12-hour mode.
            WheelPicker(
                modifier = Modifier.weight(if (is24Hour) 0.5f else 0.4f),
                selectedIndex = selectedHourIndex,
                onSelectedIndexChange = onSelectedHourIndexChange,
                items = hours,
                alignment = Alignment.Center,
                configuration = configuration,
                itemHeight = height.value.value,
                onScrollingStopped = onScrollingStopped,
            )

            Text(
                text = ":",
                modifier = Modifier.offset(y = (-5).dp),
                style = Typography.big1.style,
            )

            WheelPicker(
                modifier = Modifier.weight(if (is24Hour) 0.5f else 0.2f),
                selectedIndex = selectedMinuteIndex,
                onSelectedIndexChange = onSelectedMinuteIndexChange,
                items = minutes,
                textAlign = if (is24Hour) TextAlign.Start else TextAlign.Center,
                alignment = Alignment.Center,
                configuration = configuration,
                itemHeight = height.value.value,
                onScrollingStopped = onScrollingStopped,
            )

            // The time-of-day wheel exists only in 12-hour mode, so timesOfDay and its index are
            // unused otherwise.
            if (!is24Hour) {
                WheelPicker(
                    modifier = Modifier.weight(0.4f),
                    selectedIndex = selectedTimeOfDayIndex,
                    onSelectedIndexChange = onSelectedTimeOfDayIndexChange,
                    items = timesOfDay,
                    alignment = Alignment.CenterStart,
                    configuration = configuration,
                    isTimeOfDay = true,
                    itemHeight = height.value.value,
                    onScrollingStopped = onScrollingStopped,
                )
            }
        }
    }
}

/**
 * Wraps drawScrollPicker for one wheel and adds tap-to-select. While a tap-driven scroll animates,
 * isAutoScrolling is true and is passed as suppressChange, so positions passed through during the
 * animation are not reported as selections.
 */
@Composable
internal fun WheelPicker(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    items: List<String>,
    textAlign: TextAlign = TextAlign.End,
    alignment: Alignment = Alignment.CenterStart,
    configuration: PickerConfiguration,
    isTimeOfDay: Boolean = false,
    itemHeight: Float,
    onScrollingStopped: () -> Unit,
) {
    val isAutoScrolling = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    // Because of the leading padding rows, starting the first visible row at selectedIndex puts
    // that item in the center. With 5 visible rows, item 3 sits at list index 5, and rows 3 to 7
    // are shown with 5 in the middle.
    val listState =
        rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)

    drawScrollPicker(
        modifier = modifier,
        selectedIndex = selectedIndex,
        onSelectedIndexChange = onSelectedIndexChange,
        itemHeight = itemHeight,
        suppressChange = isAutoScrolling.value,
        animateScroll = isTimeOfDay,
        visibleCount = configuration.itemsCount(),
        listState = listState,
        onScrollingStopped = {
            isAutoScrolling.value = false
            onScrollingStopped.invoke()
        },
        content = {
            // Extra empty rows let the first and last items reach the middle of the wheel
            items(
                count = items.size + configuration.itemsCount() - 1,
                itemContent = { index: Int ->
                    WheelColumn(
                        index = index,
                        selectedIndex = selectedIndex,
                        items = items,
                        onItemClick = {
                            coroutineScope.launch {
                                // The flag is set first so the scroll callbacks fired during
                                // animateScrollToItem cannot report intermediate indices. The
                                // clicked index is reported directly instead.
                                isAutoScrolling.value = true
                                onSelectedIndexChange(it)
                                // Scrolling so the clicked item's index becomes the first visible
                                // row centers that item, by the same padding offset used for the
                                // initial state.
                                listState.animateScrollToItem(it)
                                // This resets the flag and notifies the caller itself, since this
                                // path does not depend on drawScrollPicker's own stop callback.
                                isAutoScrolling.value = false
                                onScrollingStopped.invoke()
                            }
                        },
                        alignment = alignment,
                        configuration = configuration,
                        itemHeight = itemHeight,
                        textAlign = textAlign,
                    )
                },
            )
        }
    )
}

/**
 * Draws one list row of a wheel. A list index maps to the item index minus itemsCount / 2, and
 * padding rows fall outside the items range.
 */
@Composable
internal fun WheelColumn(
    index: Int,
    selectedIndex: Int,
    items: List<String>,
    onItemClick: (Int) -> Unit,
    alignment: Alignment,
    configuration: PickerConfiguration,
    itemHeight: Float,
    textAlign: TextAlign,
) {
    // The selected row is offset by the leading padding. With 5 visible rows and selectedIndex 3,
    // list index 5 is selected.
    val isSelected = index == selectedIndex + (configuration.itemsCount() / 2)
    // Animates the text scale between 1 and selectedItemScale whenever this row gains or loses the
    // selection.
    val zoomScale = animateFloatAsState(
        targetValue = if (isSelected) configuration.selectedItemScale() else 1f,
    )

    Box(
        modifier = Modifier
            .height(height = (itemHeight / configuration.itemsCount()).dp)
            .padding(
                start = if (alignment == Alignment.CenterStart) Dimens.itemHorizontalPadding else 0.dp,
                end = if (alignment == Alignment.CenterEnd) Dimens.itemHorizontalPadding else 0.dp,
            ),
    ) {
        // The first and last `itemsCount / 2` rows stay empty
        if (index >= (configuration.itemsCount() / 2) && index < items.size + (configuration.itemsCount() / 2)) {
            Box(
                Modifier
                    .fillMaxSize()
                    .simpleClickable { onItemClick(index - (configuration.itemsCount() / 2)) },
            ) {
                val item = items[index - (configuration.itemsCount() / 2)]
                Text(
                    text = item,
                    modifier = Modifier
                        .align(alignment)
                        .scale(zoomScale.value),
                    textAlign = textAlign,
                    style = if (isSelected) configuration.selectedItemTextStyle() else configuration.itemTextStyle(),
                )
            }
        }
    }
}

/**
 * Resolves the defaults and connects the view model to the wheels. A null selectedTime becomes
 * Time.Default. A null is24Hour falls back to the device's 12/24-hour setting.
 */
@Composable
internal fun TimePickerDialog(
    modifier: Modifier = Modifier,
    is24Hour: Boolean? = true,
    displayMode: DisplayMode = DisplayMode.ONE,
    selectedTime: Time? = null,
    configuration: PickerConfiguration = PickerConfiguration.Builder().build(),
    onTimeSelected: (hour: Int, minute: Int) -> Unit,
) {
    val viewModel: TimePickerViewModel = viewModel()

    val effectiveSelectedTime = selectedTime ?: Time.Default
    val effectiveIs24Hour = is24Hour ?: DateFormat.is24HourFormat(LocalContext.current)

    val providedPickerState =
        viewModel.pickerState(effectiveSelectedTime, displayMode, effectiveIs24Hour)
    // Until the view model's LiveData emits, the state computed above is used as the initial
    // value.
    val pickerState: PickerState by viewModel.state.observeAsState(providedPickerState)

    // Keyed on Unit, this runs once when the dialog enters composition, so it uses the parameters
    // from that first composition.
    LaunchedEffect(Unit) {
        viewModel.update(effectiveSelectedTime, displayMode, effectiveIs24Hour)
    }

    TimePickerWheels(
        modifier = modifier,
        hours = pickerState.hours(),
        selectedHourIndex = pickerState.hourIndex(),
        onSelectedHourIndexChange = {
            viewModel.onHourIndexChanged(it)
        },
        minutes = pickerState.minutes(),
        selectedMinuteIndex = pickerState.minuteIndex(),
        onSelectedMinuteIndexChange = {
            viewModel.onMinuteIndexChanged(it)
        },
        timesOfDay = pickerState.timesOfDay(),
        selectedTimeOfDayIndex = pickerState.timeOfDayIndex(),
        onSelectedTimeOfDayIndexChange = {
            viewModel.onTimeOfDayIndexChanged(it)
        },
        is24Hour = pickerState.is24Hour(),
        configuration = configuration,
        onScrollingStopped = {
            viewModel.selectedTime()?.let { time ->
                onTimeSelected(time.hour, time.minute)
            }
        },
    )
}
