#!/bin/sh
# Starts the sensor service from this sensor home, with the memory and extra VM options of
# conf/wrapper.conf (wrapper.java.initmemory, wrapper.java.maxmemory, wrapper.java.additional.*).
cd "$(dirname "$0")" || exit 1
home=$(pwd)
setting() { sed -n "s/^$1=//p" conf/wrapper.conf | tail -n 1; }
opts="-Xms$(setting 'wrapper\.java\.initmemory')m -Xmx$(setting 'wrapper\.java\.maxmemory')m"
extra=$(sed -n 's/^wrapper\.java\.additional\.[^=]*=//p' conf/wrapper.conf)
exec java $opts $extra -Dserver.home="$home" -DstartingAsService=true -Djava.library.path="$home/lib" \
    -cp "$home/lib/*" "$(setting 'wrapper\.java\.mainclass')"
