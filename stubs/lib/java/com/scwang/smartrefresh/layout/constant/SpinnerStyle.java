// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): how a header/footer moves while the content is pulled.
// Translate: it moves with the content; FixedBehind: it stays still behind the content, which slides away to show it;
// FixedFront / Scale / MatchLayout: laid out like Translate here.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
