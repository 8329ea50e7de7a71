/*
 * Does decimal arithmetic on numeric strings through BigDecimal, converting to double only at the
 * end.
 */
package com.galdaria.game.uitls

import java.math.BigDecimal

object BigDecimalUtils {
    /**
     * Truncates toward zero to two decimals, so 10 / 3 gives 3.33 and -10 / 3 gives -3.33.
     */
    fun divide2(d1: String, d2: String): Double {
        return BigDecimal(d1).divide(BigDecimal(d2), 2, BigDecimal.ROUND_DOWN).toDouble()
    }
    fun multiply2(d1: String, d2: String): BigDecimal {
        return BigDecimal(d1).multiply(BigDecimal(d2))
    }
}
