/*
 * Supplies query condition parameters to callers as a raw HashMap.
 */
package com.zenvoro.app.exam.ui;

import java.util.HashMap;

public interface ExamConditionProvider {
    /** 返回查询条件参数 */
    HashMap getConditions();
}
