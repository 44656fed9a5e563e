/*
 * Renders a list of ProblemGroup items. Each group cell builds its problem lines by hand inside a
 * LinearLayout rather than a nested list. A tap on a line hands the Problem object itself to the
 * one listener set with setOnItemClickListener; with none set, taps are ignored.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.ProblemGroup

/**
 * One row per hostel: the hostel name, then one line per problem of that hostel.
 */
class ProblemGroupAdapter(var list: ArrayList<ProblemGroup>) : RecyclerView.Adapter<ProblemGroupAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_problem_group, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(group: ProblemGroup) {
            itemView.findViewById<TextView>(R.id.txt_hostel).text = group.hostelName
            val container = itemView.findViewById<LinearLayout>(R.id.view_problems)
            // Rows are rebuilt on every bind, so a recycled group never keeps another's problems.
            container.removeAllViews()
            val inflater = LayoutInflater.from(itemView.context)
            // Lines follow the order of listProblem; a group with no problems shows only its
            // hostel name.
            for (problem in group.listProblem) {
                val row = inflater.inflate(R.layout.item_problem, container, false)
                row.findViewById<TextView>(R.id.txt_title).text = problem.title
                // A missing room name or creation time shows as empty text.
                row.findViewById<TextView>(R.id.txt_room).text = problem.roomName ?: ""
                row.findViewById<TextView>(R.id.txt_time).text = problem.createdAt ?: ""
                // The click captures this row's Problem, so no position lookup is needed when it
                // is tapped.
                row.setOnClickListener { onItemClickListener?.onClick(problem) }
                container.addView(row)
            }
        }
    }

    /**
     * Receives the tapped problem itself.
     */
    interface OnItemClickListener {
        fun onClick(problem: Problem)
    }
}
