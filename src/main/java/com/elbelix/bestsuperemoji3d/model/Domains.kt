/*
 * Value-compared data holder wrapping a mutable list of allowed strings.
 */
package com.elbelix.bestsuperemoji3d.model

import java.util.ArrayList

data class Domains(
        val allowed: ArrayList<String>
)
