#!/usr/bin/env bash
# Stand-in for the Kafka cluster: one real Apache Kafka 3.9.1 broker (KRaft, broker and controller in one
# process, on 127.0.0.1) from Maven Central jars, which pom.xml beside this script gathers on first use.
#   kafka-broker.sh start <work dir> <port> <controller port>   returns once the broker is up
#   kafka-broker.sh stop <work dir>
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
lib="$here/target/lib"
work=$(mkdir -p "$2" && cd "$2" && pwd)

case "$1" in
  start)
    port=$3 controller=$4
    if [ ! -f "$lib/.complete" ]; then
      mvn -B -q -f "$here/pom.xml" dependency:copy-dependencies -DoutputDirectory="$lib" 1>&2
      touch "$lib/.complete"
    fi
    rm -rf "$work/data" && mkdir -p "$work/data"
    cat > "$work/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
listeners=PLAINTEXT://127.0.0.1:$port,CONTROLLER://127.0.0.1:$controller
controller.quorum.voters=1@127.0.0.1:$controller
log.dirs=$work/data
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
PROPS
    cat > "$work/log4j.properties" <<PROPS
log4j.rootLogger=INFO, file
log4j.appender.file=org.apache.log4j.FileAppender
log4j.appender.file.File=$work/server.log
log4j.appender.file.layout=org.apache.log4j.PatternLayout
log4j.appender.file.layout.ConversionPattern=[%d] %p %m (%c)%n
PROPS
    java -cp "$lib/*" -Dlog4j.configuration="file:$work/log4j.properties" kafka.tools.StorageTool format \
      -c "$work/server.properties" -t tierRecoveryStandIn0A 1>&2
    java -Xmx512m -Dlog4j.configuration="file:$work/log4j.properties" -cp "$lib/*" kafka.Kafka "$work/server.properties" \
      > "$work/broker.out" 2>&1 < /dev/null &
    echo $! > "$work/broker.pid"
    for _ in $(seq 1 240); do
      if grep -q "Kafka Server started" "$work/server.log" 2>/dev/null; then exit 0; fi
      if ! kill -0 "$(cat "$work/broker.pid")" 2>/dev/null; then cat "$work/broker.out" 1>&2; exit 1; fi
      sleep 0.5
    done
    echo "broker did not start in time" 1>&2
    exit 1
    ;;
  stop)
    pid=$(cat "$work/broker.pid")
    kill "$pid" 2>/dev/null || true
    while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
    ;;
esac
