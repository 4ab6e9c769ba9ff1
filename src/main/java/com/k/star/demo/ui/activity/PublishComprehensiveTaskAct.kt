/*
 * Builds and publishes a multi-step task. A form inflated into the adapter's footer collects the
 * title, description, unit price and quantity, and each adapter item is one step with an
 * explanation, an optional image and a proof type. Steps are opened and confirmed one at a time
 * through the adapter's isEdit flag: ll_add sets it, and tv_ensure or closing an open step clears
 * it. Watchers on price and quantity keep tv_total equal to their product. Publishing validates
 * the form, sends only confirmed steps as JSON and closes the screen on success, while selPosition
 * carries the chosen step from an image click to onResult.
 */
package com.k.star.demo.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.k.star.demo.R
import com.k.star.demo.entity.bean.ComprehensiveItem
import com.k.star.demo.ui.adapter.ComprehensiveAdapter
import com.k.star.demo.util.UserInfoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.TakePhotoActivity
import io.reactivex.functions.Consumer

import java.io.File
import java.math.BigDecimal

import kotlinx.android.synthetic.main.act_publish_comprehensive_task.*

import rxhttp.wrapper.param.RxHttp

/**
 * 发布综合任务
 */
class PublishComprehensiveTaskAct : TakePhotoActivity(), View.OnClickListener {
    override fun setContentViewId(): Int {
        return R.layout.act_publish_comprehensive_task
    }

    private val adapter by lazy {
        ComprehensiveAdapter()
    }

    /**
     * Footer view holding the form fields; addHeader assigns it, and initView calls addHeader
     * before any listener can read it.
     */
    private lateinit var header: View
    override fun initView() {
        setTitleText("发布综合任务")
        tv_ensure_publish.setOnClickListener(this)
        // With reverseLayout true, later adapter positions are drawn higher, so the footer sits
        // above the steps and each newly appended step appears next to it.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        linearLayoutManager.stackFromEnd = true
        rv_task.layoutManager = linearLayoutManager
        rv_task.adapter = adapter
        addHeader()
        // Starts with one empty step, and iv_close refuses to remove the last remaining one.
        adapter.addData(ComprehensiveItem())

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as ComprehensiveItem
            when (view.id) {
                com.k.star.pu.R.id.tv_ensure -> {
                    val etInfo = adapter.getViewByPosition(position, R.id.et_info) as EditText
                    val cbProve = adapter.getViewByPosition(position, R.id.cb_prove) as CheckBox
                    val rbText =
                        adapter.getViewByPosition(position, R.id.rb_text) as RadioButton
                    val content = etInfo.text.toString()
                    if (content.isEmpty()){
                        showToastMessage("请输入说明")
                        return@setOnItemChildClickListener
                    }
                    // Numbered from the item's position, e.g. the third item gets sort 3;
                    // publishing renumbers the confirmed steps anyway.
                    data.sort = position + 1
                    data.taskStep = content
                    data.isEdit = false
                    // Proof type: checkbox on with the text radio chosen gives 0, checkbox on with
                    // the other choice gives 1, and checkbox off gives 2.
                    data.proveType = if (cbProve.isChecked) {
                        if (rbText.isChecked) {
                            0
                        } else
                            1
                    } else 2
                    adapter.notifyItemChanged(position)
                    // Clears the adapter-wide flag so ll_add may open another step.
                    this.adapter.isEdit = false
                }
                R.id.iv_close -> {
                    if (adapter.data.size == 1){
                        showToastMessage("这是最后一个了")
                        return@setOnItemChildClickListener
                    }
                    adapter.removeAt(position)
                    // Closing the open step lets ll_add append another.
                    if (data.isEdit) this.adapter.isEdit = false
                }
                R.id.iv_image -> {
                    // Images can be picked only for a step still being edited; selPosition tells
                    // onResult which item the picked file belongs to.
                    if (data.isEdit) {
                        selPosition = position
                        openGallery()
                    }
                }
            }
        }

        // Posted so the scroll runs once the RecyclerView has had a chance to lay out its items.
        rv_task.post {
            rv_task.scrollToPosition(adapter.itemCount)
        }
    }

    private fun addHeader() {
        // Inflated without a parent and added as a footer, so it stays after every step in adapter
        // order.
        header = LayoutInflater.from(this).inflate(R.layout.header_com_task, null)
        adapter.addFooterView(header)
        // Registers the step views whose clicks reach the item child listener set in initView.
        adapter.addChildClickViewIds(com.k.star.pu.R.id.tv_ensure, R.id.iv_close, R.id.iv_image)
        header.findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(this)
        val etPrice = header.findViewById<EditText>(R.id.et_price)
        // Both watchers recompute the total after every edit of price or quantity.
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setTotalPrice()
            }

        })

        val etNumber = header.findViewById<EditText>(R.id.et_number)
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setTotalPrice()
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.ll_add -> {
                // Only one step may be open at a time: a new empty step is appended and the flag
                // stays set until tv_ensure confirms it or it is closed.
                if (!adapter.isEdit) {
                    adapter.isEdit = true
                    adapter.addData(ComprehensiveItem())
                } else {
                    showToastMessage("请先确定当前流程")
                }
            }
            com.k.star.pu.R.id.tv_ensure_publish -> {
                val etTitle = header.findViewById<EditText>(R.id.et_task_title)
                val title = etTitle.text.toString()

                val etContent = header.findViewById<EditText>(R.id.tv_task_content)
                val content = etContent.text.toString()

                val etPrice = header.findViewById<EditText>(R.id.et_price)
                val price = etPrice.text.toString()

                val etNumber = header.findViewById<EditText>(R.id.et_number)
                val number = etNumber.text.toString()

                // The total is read from tv_total instead of being recomputed, so it holds
                // whatever setTotalPrice last wrote, including the fallback "0.00".
                val amount = header.findViewById<TextView>(R.id.tv_total).text.toString()
                val list = arrayListOf<ComprehensiveItem>()
                // Only confirmed steps (isEdit false) are sent, numbered again from 1 in list order.
                // A step still being edited is left out.
                adapter.data.forEach {
                    if (!it.isEdit) {
                        it.sort = list.size + 1
                        list.add(it)
                    }
                }
                when{
                    TextUtils.isEmpty(price) -> {
                        showSuccessMessage("请输入单价")
                    }
                    TextUtils.isEmpty(number) -> {
                        showSuccessMessage("请输入数量")
                    }
                    TextUtils.isEmpty(title) -> {
                        showSuccessMessage("请输入标题")
                    }
                    TextUtils.isEmpty(content) -> {
                        showSuccessMessage("请输入步骤说明")
                    }
                    TextUtils.isEmpty(amount) || BigDecimal(amount).signum() == 0 -> {
                        showSuccessMessage("单价或者数量错误")
                    }
                    list.size == 0 -> {
                        showSuccessMessage("请完成步骤流程")

                    }
                    else -> {
                        showLoading()
                        // Sends the total as starNum and the quantity as taskNum, with the
                        // confirmed steps as a JSON array.
                        RxHttp.postJson("api/addComplexTask")
                            .add("userId", UserInfoUtils.getUserId())
                            .add("title", title)
                            .add("content", content)
                            .add("starNum", amount)
                            .add("taskNum", number)
                            .add("steps", list)
                            .asResponse(String::class.java)
                            .`as`(RxLife.asOnMain(this))
                            .subscribe(Consumer {
                                hideLoading()
                                showToastMessage("发布成功")
                                finish()
                            }, this)
                    }
                }
            }

        }
    }

    /**
     * Multiplies price by quantity with BigDecimal; for example, "1.50" and "4" give 6.00, shown
     * as "6" once trailing zeros are stripped. An empty or non-numeric field makes the constructor
     * throw, and the total then shows "0.00".
     */
    private fun setTotalPrice() {
        try {
            val etPrice = header.findViewById<EditText>(R.id.et_price)
            val price = etPrice.text.toString()
            val etNumber = header.findViewById<EditText>(R.id.et_number)
            val number = etNumber.text.toString()
            val tvTotal = header.findViewById<TextView>(R.id.tv_total)
            val total = BigDecimal(price).multiply(BigDecimal(number))
            tvTotal.text = total.stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            val tvTotal = header.findViewById<TextView>(R.id.tv_total)
            tvTotal.text = "0.00"
        }
    }

    private fun uploadImage(file: File) {
        // The response is stored on the step the image was picked for, wherever it then stands.
        val comprehensiveItem = adapter.data[selPosition]
        RxHttp.postForm("api/uploadImage")
            .setMultiForm()
            .add("userId", UserInfoUtils.getUserId())
            .add("img", file)
            .add("type", "0")
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                comprehensiveItem.demo = it
                // Looks up the step's current index after the upload, so an insertion or removal
                // in the meantime does not refresh the wrong row; a step removed by then is not
                // refreshed at all.
                adapter.data.indexOf(comprehensiveItem).takeIf { it >= 0 }
                    ?.let { position -> adapter.notifyItemChanged(position, "image") }
            }, this)
    }

    /**
     * Index of the step whose image is being picked; the iv_image click writes it, and onResult
     * and uploadImage read it.
     */
    private var selPosition = 0

    /**
     * Only the first picked item is used: its compressed path is shown on the step at once through
     * an "image" payload refresh, then uploaded.
     */
    override fun onResult(result: MutableList<LocalMedia>) {
        if (result.size > 0) {
            val path = result[0].compressPath
            val item = adapter.data[selPosition]
            item.imagePath = path
            adapter.notifyItemChanged(selPosition, "image")
            uploadImage(File(path))
        }

    }
}
