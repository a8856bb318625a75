package ad.sdk.core;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class QueueOrder {

    public static final QueueOrder LIFO = new QueueOrder(QueueProcessingType.LIFO);

    final QueueProcessingType type;

    private QueueOrder(QueueProcessingType type) {
        this.type = type;
    }
}
