/*
 * Shows a renter's electricity and water usage history for the contract in the saved user data, as
 * a list and a combined chart. On view creation it reads the contract, hostel and room ids, asks
 * HistoryElectricWaterViewModel for a default six-month range, and observes its LiveData for
 * errors, loading state, count and grouped results. Each grouped result clears waterElectrics and
 * xAxisValues and rebuilds the chart entry by entry: electricity deltas become bars and water
 * deltas a line, both placed on x by a running month key. The month picker calls back
 * onchooseDate, which fetches again, and tapping a row opens the detail dialog.
 */
package com.bradetro.hoantran.itro_host.ui_v2.ew

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.WaterElectric
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

class HistoryElectricWaterFragment : BaseFragment2(), HistoryElectricWaterAdapter.HistoryElectricWaterAdapterListener,
    SelectMonthYearFragment.SelectMonthYearListener {
    private lateinit var adapterHistoryElectricWater: HistoryElectricWaterAdapter
    /**
     * These ids come from the saved user's contract, default to 0 when any part is missing, and
     * are passed to every fetch.
     */
    var contractId: Int = 0
    var hostelId: Int = 0
    var roomId: Int = 0

    private lateinit var viewModel: HistoryElectricWaterViewModel


    /**
     * Set once in onViewCreated to the default range in "MM/yyyy" form.
     */
    private var dateStart: String = ""
    private var dateEnd: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_histori_electrict_water, container, false)
    }

    /**
     * Order matters here: initAdapters runs before the ewHostels observer is registered, because
     * that observer calls setData on the lateinit adapter.
     */
    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
getTextLanguage()
        val dateFormat = SimpleDateFormat("MM/yyyy")
        val currentDate = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        // Calendar.add rolls the year over, so in March 2024 the range runs from "09/2023" to
        // "03/2024".
        calendar.add(Calendar.MONTH, -6)
        dateStart = dateFormat.format(calendar.time)
        dateEnd = dateFormat.format(currentDate.time)
        // Stores the default range under these keys so any code reading them sees the same range
        // that is fetched.
        PrefUtil.saveString(App.applicationContext(), "startdate", dateStart)
        PrefUtil.saveString(App.applicationContext(), "enddate", dateEnd)
        contractId = PrefUtil.getDataUser(requireContext())?.contract?.id ?: 0
        roomId = PrefUtil.getDataUser(requireContext())?.contract?.roomId ?: 0
        hostelId = PrefUtil.getDataUser(requireContext())?.contract?.hostelId ?: 0
        initAdapters()
        viewModel = ViewModelProvider(this)[HistoryElectricWaterViewModel::class.java]
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { errorSignal ->
            errorSignal?.let { resolveError(it) }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner) {
            showOrHideProgressDialog(it)
        }
        // Shows the title row only when the reported size is positive.
        viewModel.size.observe(viewLifecycleOwner) {
            if (it > 0) {
                requireView().findViewById<LinearLayout>(R.id.lnTitle).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnTitle).visibility = View.GONE
            }
        }
        // Each delivery replaces the chart's source lists, so results from an earlier range never
        // mix with the new one.
        viewModel.ewHostels.observe(viewLifecycleOwner) {
            waterElectrics.clear()
            xAxisValues.clear()
            // waterElectrics gathers entries from every item, but visibility and the month count
            // are set per item, so the last item decides them.
            for (item in it) {
                for (i in item.listEW) {
                    // getData rebuilds the whole chart on each call, so the chart is complete only
                    // after the last entry of the last item.
                    getData(i)
                }
                if (item.listEW.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.lnTitle).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvNumberMonth).text = " " + "${item.listEW.size}" + " "
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnTitle).visibility = View.GONE
                }
                // The chart needs at least three entries, so a two-month result hides it while the
                // list still shows both rows.
                if (item.listEW.size > 2) {
                    requireView().findViewById<CombinedChart>(R.id.combineChart).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<CombinedChart>(R.id.combineChart).visibility = View.GONE
                }
            }
            adapterHistoryElectricWater.setData(it)
        }
        // First fetch with the default six-month range; results come back through the observers
        // above.
        viewModel.getListWaterElectricRenter(hostelId, roomId, dateStart, dateEnd, contractId)
        val historiElectricWater = requireView().findViewById<RecyclerView>(R.id.rvElectrict)
        historiElectricWater.setHasFixedSize(true)
        historiElectricWater.layoutManager = LinearLayoutManager(historiElectricWater.context, RecyclerView.VERTICAL, false)
        historiElectricWater.adapter = adapterHistoryElectricWater
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // The picker is shown as a child dialog with this fragment as listener, so its choice
        // returns through onchooseDate.
        requireView().findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            val fragment = SelectMonthYearFragment()
            fragment.setListener(this)
            fragment.show(childFragmentManager, null)
        }
    }

    /**
     * The second argument to getLanguageValue is the fallback text used when no translation is
     * found for the key.
     */
    private fun getTextLanguage() {
        requireView().findViewById<TextView>(R.id.tvElectrict).text = getLanguageValue("LBL_EW","Điện nước", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEW).text = getLanguageValue("LBL_EW","Điện nước", requireActivity())
        requireView().findViewById<TextView>(R.id.tvNearestMonth).text = getLanguageValue("LBL_NEAREST_MONTH","tháng gần nhất", requireActivity())

    }


    private fun initAdapters() {
        adapterHistoryElectricWater =
            HistoryElectricWaterAdapter(arrayListOf())
        adapterHistoryElectricWater.setListener(this)
    }

    /**
     * Opens the detail dialog for the tapped row; its update and delete callbacks are empty, so
     * nothing here reloads after them.
     */
    override fun onPlaceClick(waterElectric: WaterElectric) {
        val detailEWFragment = DetailEWFragment.newInstance(waterElectric ,false)
        detailEWFragment.onDataChangeListener = object : DetailEWFragment.OnDataChangeListener{
            override fun onUpdate() {

            }

            override fun onDelete() {

            }
        }
        detailEWFragment.show(childFragmentManager, null)
    }

    /**
     * Called once per entry, so the axis and data are rebuilt on every call; animateX replays each
     * time.
     */
    private fun getData(waterElectric: WaterElectric) {
        waterElectrics.add(waterElectric)

        // The x value is a running month count built from "MM/yyyy" (year * 12 + month - 1), so
        // months from different years keep their order. A null month gives 0.
        xAxisValues.add(monthKey(waterElectric.month))


        requireView().findViewById<CombinedChart>(R.id.combineChart).setBackgroundColor(Color.WHITE)

        val leftAxis = requireView().findViewById<CombinedChart>(R.id.combineChart).axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.spaceMin = 0.1f
        val rightAxis = requireView().findViewById<CombinedChart>(R.id.combineChart).axisRight
        rightAxis.axisMinimum = 0f
        val xAxis = requireView().findViewById<CombinedChart>(R.id.combineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Forces as many x labels as there are entries so far.
        xAxis.setLabelCount(xAxisValues.size, true)
        xAxis.spaceMin = 0.2f
        // Pads both ends of the x range so the first and last bars are not cut at the chart edges.
        xAxis.spaceMax = 0.2f
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Entry x values are running month counts, so the remainder by 12 gives the month back.
                // For example, a July value is shown as the month label followed by 7.
                return getLanguageValue("LBL_MONTH","Tháng", requireActivity()) + "${value.roundToInt() % 12 + 1}"
            }
        }
        val data = CombinedData()
        data.setData(generateLineData())
        data.setData(generateBarData())

        requireView().findViewById<CombinedChart>(R.id.combineChart).description.isEnabled = false
        requireView().findViewById<CombinedChart>(R.id.combineChart).data = data
        requireView().findViewById<CombinedChart>(R.id.combineChart).animateX(750)
        requireView().findViewById<CombinedChart>(R.id.combineChart).notifyDataSetChanged()
        requireView().findViewById<CombinedChart>(R.id.combineChart).invalidate()
    }

    /**
     * Holds one month key per entry; only its size is read, for the label count.
     */
    private val xAxisValues: ArrayList<Float> = arrayListOf()

    /**
     * Reuses the chart's existing line set when a previous build exists, keeping its styling and
     * only swapping its values.
     */
    private fun generateLineData(): LineData {

        val d = LineData()

        var set: LineDataSet

        // This checks the chart data from the previous getData call, because the new CombinedData
        // is only assigned after both generators return.
        if (requireView().findViewById<CombinedChart>(R.id.combineChart).data != null &&
            requireView().findViewById<CombinedChart>(R.id.combineChart).data.dataSetCount > 0
        ) {
            // The cast relies on index 0 of the previous CombinedData being the water line set.
            set = requireView().findViewById<CombinedChart>(R.id.combineChart).data.getDataSetByIndex(0) as LineDataSet
            set.values = getWaterList()
            set.notifyDataSetChanged()
            d.addDataSet(set)
        } else {
            set = LineDataSet(getWaterList(), getLanguageValue("LBL_WATER_NUMBER","Số nước", requireActivity()))
            set.values = getWaterList()
            set.color = resources.getColor(R.color.color_orange)
            set.axisDependency = YAxis.AxisDependency.LEFT
            set.lineWidth = 2.5f
            set.circleRadius = 4.5f
            set.mode = LineDataSet.Mode.CUBIC_BEZIER
            set.highLightColor = resources.getColor(R.color.colorPrimaryDark)
            set.color = resources.getColor(R.color.colorPrimaryDark)
            set.valueTextColor = resources.getColor(R.color.colorPrimaryDark)
            set.circleColor = resources.getColor(R.color.colorPrimaryDark)
            set.axisDependency = YAxis.AxisDependency.LEFT

            d.addDataSet(set)

        }
        return d
    }

    private val waterValue =  arrayListOf<BarEntry>()
    private var waterElectrics: ArrayList<WaterElectric> = arrayListOf()
    /**
     * Builds the electricity bars plus a second bar set built from waterValue, wrapped in a new
     * BarData each call.
     */
    private fun generateBarData(): BarData {
        val sets = ArrayList<IBarDataSet>()
        val electricSet: BarDataSet
        if (requireView().findViewById<CombinedChart>(R.id.combineChart).data != null &&
            requireView().findViewById<CombinedChart>(R.id.combineChart).data.dataSetCount > 0
        ) {
            // The cast relies on index 1 of the previous CombinedData being the electricity bar
            // set.
            electricSet = requireView().findViewById<CombinedChart>(R.id.combineChart).data.getDataSetByIndex(1) as BarDataSet
            electricSet.values = getElectrictList()
            electricSet.notifyDataSetChanged()
        } else {
            electricSet = BarDataSet(getElectrictList(), getLanguageValue("LBL_ELECTRIC_NUMBER","Số điện", requireActivity()))
            electricSet.values = getElectrictList()
            electricSet.color = resources.getColor(R.color.color_orange)
            electricSet.valueTextColor = resources.getColor(R.color.color_orange)
            electricSet.axisDependency = YAxis.AxisDependency.LEFT
        }

        val waVa = BarDataSet(waterValue, "")
        waVa.values = waterValue
        waVa.color = resources.getColor(R.color.white)
        sets.add(electricSet)
        sets.add(waVa)
        val d = BarData(sets)
        // Bar width is in x units, and adjacent months differ by exactly 1 in the month key, so
        // each bar fills 0.45 of the gap.
        val barWidth = 0.45f

        d.barWidth = barWidth
        return d
    }

    /**
     * Keeps entries in the order they arrived; a null deltaElectric draws a zero-height bar.
     */
    private fun getElectrictList(): ArrayList<BarEntry> {
        val list = arrayListOf<BarEntry>()
        for (i in waterElectrics) {
            val deltaElectric = i.deltaElectric?.toFloat() ?: 0f
            list.add(BarEntry(monthKey(i.month), deltaElectric))
        }
        return list
    }

    /**
     * A null deltaWater is plotted as 0, and the list is sorted by x because line data sets are
     * drawn and searched in x order.
     */
    private fun getWaterList(): ArrayList<Entry> {
        val list = arrayListOf<Entry>()
        for (i in waterElectrics) {
            val deltaWater = i.deltaWater?.toFloat() ?: 0f
            list.add(Entry(monthKey(i.month), deltaWater))
        }
        list.sortBy { it.x }
        return list
    }

    /**
     * Parses "MM/yyyy" into year * 12 + month - 1, so "12/2023" gives 24287 and "01/2024" gives
     * 24288. A string without "/" has year 0, so "7" gives 6, and a non-numeric part makes toFloat
     * throw.
     */
    private fun monthKey(month: String?): Float {
        val parts = month?.split("/") ?: return 0f
        val m = parts[0].toFloat()
        val y = parts.getOrNull(1)?.toFloat() ?: 0f
        return y * 12 + m - 1
    }

    //Picker
    override fun onchooseDate(startDate: String, endDate: String) {
        // Sends the picker's range to the view model; the result comes through the ewHostels
        // observer, which clears and rebuilds the chart and list.
        viewModel.getListWaterElectricRenter(hostelId, roomId, startDate, endDate, contractId)

    }
}
