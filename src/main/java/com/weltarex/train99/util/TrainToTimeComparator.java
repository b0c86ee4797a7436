/*
 * Sorts trains by arrival: first by arrival day from getToStationDay, then by hour, then by
 * minute, both read from the getToTime text. When isUp is true the order is ascending (earliest
 * arrival first). Otherwise compare2 and its helpers apply the same steps with every result
 * negated, so the latest arrival comes first. Each arrival time must contain a colon with an
 * integer on each side, or parsing throws during the sort.
 */
package com.weltarex.train99.util;

import com.weltarex.train99.model.TrainModel;

import java.util.Comparator;

public class TrainToTimeComparator implements Comparator<TrainModel> {

        /**
         * Defaults to ascending order; call setUp(false) before sorting to reverse it.
         */
        private boolean isUp = true;

        /**
         * @return the isUp
         */
        public boolean isUp()
        {
            return isUp;
        }

        /**
         * @param isUp the isUp to set
         */
        public void setUp(boolean isUp)
        {
            this.isUp = isUp;
        }

        @Override
        public int compare(TrainModel lhs, TrainModel rhs)
        {
            return isUp ? compare1(lhs, rhs) : compare2(lhs, rhs);
        }

        private int compare1(TrainModel lhs, TrainModel rhs)
        {
            // Example: day 1 against day 2 gives -1, so the day-1 train sorts first. Only equal
            // days fall through to comparing hours.
            return lhs.getToStationDay() > rhs.getToStationDay() ? 1 : (lhs
                    .getToStationDay() == rhs.getToStationDay() ? timeOrder(lhs,
                            rhs) : -1);
        }

        private int timeOrder(TrainModel lhs, TrainModel rhs)
        {
            // Hour is the text before the first colon, e.g. "08:05" gives 8; Integer.valueOf
            // accepts the leading zero.
            int lhsHour = Integer
                    .valueOf(lhs.getToTime().substring(0, lhs.getToTime().indexOf(":")));
            int rhsHour = Integer
                    .valueOf(rhs.getToTime().substring(0, rhs.getToTime().indexOf(":")));
            return lhsHour > rhsHour ? 1 : (lhsHour == rhsHour ? minentOrder(lhs,
                    rhs) : -1);
        }

        private int minentOrder(TrainModel lhs, TrainModel rhs)
        {
            // Minute is everything after the first colon, e.g. "08:05" gives 5; equal minutes give
            // 0, so the two trains tie.
            int lhsMinute = Integer.valueOf(lhs.getToTime().substring(lhs.getToTime().indexOf(":") + 1,
                    lhs.getToTime().length()));
            int rhsMinute = Integer.valueOf(rhs.getToTime().substring(rhs.getToTime().indexOf(":") + 1,
                    rhs.getToTime().length()));
            return lhsMinute > rhsMinute ? 1 : (lhsMinute == rhsMinute ? 0 : -1);
        }

        private int compare2(TrainModel lhs, TrainModel rhs)
        {
            // 先判断是不是同一天,
            // 不是同一天则排序大的排到上面
            return lhs.getToStationDay() < rhs.getToStationDay() ? 1 : (lhs
                    .getToStationDay() == rhs.getToStationDay() ? timeOrder2(lhs,
                            rhs) : -1);
        }

        /**
         * Hour comparison with the signs swapped: hour 9 against hour 8 gives -1, so the later
         * hour sorts first.
         */
        private int timeOrder2(TrainModel lhs, TrainModel rhs)
        {
            int lhsHour = Integer
                    .valueOf(lhs.getToTime().substring(0, lhs.getToTime().indexOf(":")));
            int rhsHour = Integer
                    .valueOf(rhs.getToTime().substring(0, rhs.getToTime().indexOf(":")));
            return lhsHour < rhsHour ? 1 : (lhsHour == rhsHour ? minentOrder2(lhs,
                    rhs) : -1);
        }

        /**
         * Minute comparison with the signs swapped; equal minutes still give 0.
         */
        private int minentOrder2(TrainModel lhs, TrainModel rhs)
        {
            int lhsMinute = Integer.valueOf(lhs.getToTime().substring(lhs.getToTime().indexOf(":") + 1,
                    lhs.getToTime().length()));
            int rhsMinute = Integer.valueOf(rhs.getToTime().substring(rhs.getToTime().indexOf(":") + 1,
                    rhs.getToTime().length()));
            return lhsMinute < rhsMinute ? 1 : (lhsMinute == rhsMinute ? 0 : -1);
        }

    }
