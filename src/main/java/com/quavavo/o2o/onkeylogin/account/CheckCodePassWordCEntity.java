package com.quavavo.o2o.onkeylogin.account;

import com.quavavo.o2o.model.BaseEntity;

/**
 * The answer of api/user/verifyMobileCode: the common status, code and message.
 */
public class CheckCodePassWordCEntity extends BaseEntity {
}
