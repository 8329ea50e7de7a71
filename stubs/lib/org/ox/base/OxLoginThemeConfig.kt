// Stand-in for the quick-login SDK's login page look; the stand-in page is always full screen (authWindowModel unused).
package org.ox.base

class OxLoginThemeConfig {
    var authWindowModel = 0
    var navColor = 0xffffffff.toInt()
    var navText = ""
    var navTextColor = 0xff000000.toInt()
    var navReturnImgResId = 0
    var logoHidden = false
    var numberColor = 0xff000000.toInt()
    var numberSize = 24f
    var sloganTextColor = 0xff888888.toInt()
    var sloganTextSize = 12f
    var loginBtnText = "本机号码一键登录"
    var loginBtnTextSize = 16f
    var authBackgroundResId = 0
    /** The agreement box starts ticked. */
    var privacyState = false
    var privacyTextSize = 12f
    var isPrivacyCheckBoxHidden = false
    /** Clause names are shown in 《》. */
    var operatorTermsPunctuationMarks = false

    internal var clauseFormat = "登录即表明同意服务条款"
    internal var clauses = emptyList<Clause>()
    internal var clauseBaseColor = 0xff888888.toInt()
    internal var clauseColor = 0xff3f51b5.toInt()

    /** [format] is HTML with one %s per clause. */
    fun setClauseTextFormat(format: String, clause1: Clause, clause2: Clause) {
        clauseFormat = format
        clauses = listOf(clause1, clause2)
    }

    fun setClauseColor(baseColor: Int, clauseColor: Int) {
        clauseBaseColor = baseColor
        this.clauseColor = clauseColor
    }

    class Clause(val name: String, val url: String)
}
