package com.galnovex.uap.wb.service.validation.management;

import com.galnovex.uap.wb.entity.BaseEntity;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeValidator implements Validator {

    private static final long serialVersionUID = 8778390825541517461L;

    protected Logger log = LoggerFactory
            .getLogger(SynchronizeValidator.class);

    /**
     * This is an optimistic check on ts. oldobj is unwrapped like obj when it is a one-element
     * array.
     */
    @Override
    public ValidationFailure compareValidate(Object obj, Object oldobj) {
        if (obj.getClass().isArray() && ((Object[])obj).length > 1){
            Object[] objs = (Object[]) obj;
            BaseEntity[] vos = new BaseEntity[objs.length];
            for (int i = 0; i < objs.length; i++) {
                vos[i] = (BaseEntity) objs[i];
            }
            Object[] oldEntitys = (Object[]) oldobj;
            BaseEntity[] oldvos = new BaseEntity[oldEntitys.length];
            for (int i = 0; i < oldvos.length; i++) {
                oldvos[i] = (BaseEntity) oldEntitys[i];
            }
            return compareValidateMulti(vos,oldvos);
        }else {
            BaseEntity entity = null;
            if (obj.getClass().isArray() && ((Object[])obj).length == 1) {
                entity = (BaseEntity) ((Object[]) obj)[0];
            } else {
                entity = (BaseEntity) obj;
            }
            return compareValidateSingle(entity,(BaseEntity) (oldobj instanceof Object[] ? ((Object[]) oldobj)[0] : oldobj));
        }
    }

    /**
     * Passes only when ts is non-null and equals the old ts. It then stamps a new ts from the
     * current millis, so the caller must save the entity to advance the version. A null ts fails,
     * and so does any exception, such as a missing stored copy; it is also logged.
     */
    private ValidationFailure compareValidateSingle(BaseEntity entity,BaseEntity oldEntity) {
        try {
            String ts = entity.getTs();
            String oldTs = oldEntity.getTs();
            if (ts != null && ts.equals(oldTs)) {
                entity.setTs(String.valueOf(System.currentTimeMillis()));
                return null;
            } else {
                return new ValidationFailure("数据已被他人操作，重新刷新界面。");
            }
        }catch (Exception e){
            log.error("数据已被他人操作，重新刷新界面。", e);
            return new ValidationFailure("数据已被他人操作，重新刷新界面。");
        }
    }

    /**
     * Entities checked before a failure have already been given a new ts.
     */
    private ValidationFailure compareValidateMulti(BaseEntity[] entitys,BaseEntity[] oldEntitys) {
        for(int i=0;i<entitys.length;i++){
            BaseEntity entity = entitys[i];
            BaseEntity  oldEntity =oldEntitys[i];
            ValidationFailure vf = compareValidateSingle(entity,oldEntity);
            if (vf != null){
                return  vf;
            }
        }
        return null;
    }

    @Override
    public ValidationFailure validate(Object obj) {
        return null;
    }
}
