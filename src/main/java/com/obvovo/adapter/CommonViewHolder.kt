package com.obvovo.adapter

/**
 * CommonAdapter 的条目：即 MultiTypeAdapter 的 ItemViewHolder（itemView、position、getView）
 */
typealias CommonViewHolder = com.obvovo.multitype.ItemViewHolder
